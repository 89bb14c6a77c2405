/*
 * Empty type with no fields or methods; only its class distinguishes it.
 */
package com.welritra.lovebot.eventbus;

public class EventBusloginWay {
}
