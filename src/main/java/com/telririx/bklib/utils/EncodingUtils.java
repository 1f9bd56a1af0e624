package com.telririx.bklib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL component coding as JavaScript's encodeURIComponent/decodeURIComponent do it (UTF-8; space
 * is %20, and ! ' ( ) ~ stay as they are; "+" is not a space).
 */
public class EncodingUtils {

    public static String encodeURIComponent(String s) {
        try {
            // URLEncoder uses form encoding, in which a space becomes "+", so "+" is swapped for
            // %20; a literal plus is already %2B.
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%21", "!")
                    .replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String decodeURIComponent(String s) {
        try {
            // URLDecoder would turn "+" into a space; escaping it first keeps a literal plus.
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
