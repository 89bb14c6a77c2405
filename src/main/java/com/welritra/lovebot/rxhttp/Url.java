/*
 * Holds the base address for API requests in a mutable static field.
 */
package com.welritra.lovebot.rxhttp;

public class Url {

    public static String baseUrl = "https://api.app.example";

}
