/*
 * Plain holder for a response code, message and string data.
 */
package com.welritra.lovebot.rxhttp.entity;

public class DecryptionReturnData {
    public int code;//响应码
    public String msg;//响应消息
    public String data;//响应数据
}
