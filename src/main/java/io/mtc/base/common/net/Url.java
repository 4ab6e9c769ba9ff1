/*
 * Holds the base address for network requests in a mutable static field.
 */
package io.mtc.base.common.net;

public class Url {

    public static String baseUrl = "http://www.demo-server.example/";
}
