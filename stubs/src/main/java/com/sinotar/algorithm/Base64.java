/*
 * Stand-in for com.sinotar.algorithm.Base64 (a third-party Base64 codec not available from Maven
 * Central). Only the member the project calls, implemented with the JDK's standard Base64 encoder.
 */
package com.sinotar.algorithm;

public class Base64 {

    /** Standard Base64 text of the bytes. */
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
