/*
 * Empty type with no fields; only its class identity carries meaning.
 */
package com.welritra.lovebot.eventbus;

public class RefreshXf {
}
