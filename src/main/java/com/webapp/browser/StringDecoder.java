package com.webapp.browser;

/**
 * The app's hidden strings: each call hands back the text it is given.
 */
public final class StringDecoder {
    public static String decode(String text) {
        return text;
    }
}
