/*
 * Generic envelope that ResponseParser deserializes: code, message, typed data and success flag.
 */
package com.welritra.lovebot.rxhttp.entity;

public class Response<T> {
    public int code;
    public String msg;
    public T data;
    public boolean success;
}
