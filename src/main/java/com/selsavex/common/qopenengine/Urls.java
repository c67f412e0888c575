/*
 * Holds the relative request path for the salt call as a mutable static.
 */
package com.selsavex.common.qopenengine;

public class Urls {
    public static String GET_SALT = "sys/salt_rsa";
}
