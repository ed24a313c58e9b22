/*
 * Computes MD5 digests of a file's contents or of a string's UTF-8 bytes, and renders each as a
 * 32-character lower-case hex string.
 */
package au.com.welvavan.evie.Models;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5 digests as lower-case hex.
 */
public class Checksums {

    public static String ofFile(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        // Reads in 8 KB chunks so a large file is never held in memory whole; the finally closes
        // the stream even when a read throws.
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return toHex(digest.digest());
    }

    public static String ofString(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // UTF-8 is fixed so the digest does not depend on the device's default charset.
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // A negative byte is formatted unsigned, so -1 gives "ff" and each byte gives exactly
            // two digits.
            hex.append(String.format(Locale.ENGLISH, "%02x", b));
        }
        return hex.toString();
    }
}
