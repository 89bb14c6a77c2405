/*
 * Empty type with no state; instances differ only by their class.
 */
package com.welritra.lovebot.eventbus;

public class EventSignin {
}
