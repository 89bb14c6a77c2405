/*
 * Empty type with no fields; any meaning comes from its class alone.
 */
package com.welritra.lovebot.eventbus;

public class EventbusWxPay {
}
