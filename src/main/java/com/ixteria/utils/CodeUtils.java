package com.ixteria.utils;

import java.security.MessageDigest;

public class CodeUtils {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, or "" when hashing fails.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
