/*
 * Receives an AI chat request's reply text, extra fields, error message and end signal.
 */
package com.welritra.lovebot.keyboard.listener;

public interface OnAiChatListener {
    void result(String str);//返回msg
    void elesMsg(String s, String s1);//返回其余字段包括vip，count等
    void error(String s);//服务器错误或网络不可顶，返回错误信息提示网络不好，请稍后重试
    void httpEnd();//请求结束
}
