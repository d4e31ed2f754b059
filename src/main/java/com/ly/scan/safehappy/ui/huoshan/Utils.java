/*
 * Stateless static helpers. Strings are read as UTF-8, digests and MACs come back as bytes or
 * lowercase hex, and timestamps are formatted in UTC.
 */
package com.ly.scan.safehappy.ui.huoshan;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashing, HMAC and date helpers of the Volcengine request signer.
 */
public class Utils {

    /** SHA-256 of the UTF-8 bytes, as lowercase hex. */
    public static String shaEncrypt(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return bytes2Hex(digest.digest(content.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is rethrown unchecked and callers
            // need no checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the raw 32-byte MAC rather than hex; algorithm and key errors pass to the caller.
     */
    public static byte[] hmacSHA256(byte[] key, String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
    }

    public static String bytes2Hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask turns the signed byte into 0 to 255, and %02x pads to two digits. For
            // example, -1 prints as ff and 10 as 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The current UTC time as yyyyMMdd'T'HHmmss'Z'. */
    public static String getCurrentFormatDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** The yyyyMMdd part of a yyyyMMdd'T'HHmmss'Z' time. */
    public static String toDate(String date) {
        // Throws StringIndexOutOfBoundsException for strings shorter than eight characters.
        return date.substring(0, 8);
    }
}
