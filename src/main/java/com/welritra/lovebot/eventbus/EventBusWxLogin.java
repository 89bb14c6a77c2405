/*
 * Holds a url string and a code string, both set by the constructor.
 */
package com.welritra.lovebot.eventbus;

public class EventBusWxLogin {
    public EventBusWxLogin(String url, String code) {
        this.url = url;
        this.code = code;
    }

    public String url;
    public String code;
}
