/*
 * Computes a message digest over a file's full contents and returns it as lowercase hex text.
 * getMessageDigest streams the file through updateDigest in fixed-size chunks, and encodeHex turns
 * each digest byte into two characters.
 */
package com.huawei.game.replay.common.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    public static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static final int STREAM_BUFFER_LENGTH = 1024;

    /**
     * Any algorithm that MessageDigest knows can be passed, not only SHA-256; an n-byte digest
     * yields 2n characters.
     */
    public static String getHashSha256(File file, String algorithm) throws IOException {
        return new String(encodeHex(getMessageDigest(file, algorithm).digest()));
    }

    public static MessageDigest getMessageDigest(File file, String algorithm) throws IOException {
        MessageDigest messageDigest;
        try {
            // An unknown algorithm name becomes an unchecked IllegalArgumentException, so only
            // file errors surface as IOException.
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file))) {
            return updateDigest(messageDigest, bufferedInputStream);
        }
    }

    public static MessageDigest updateDigest(MessageDigest digest, BufferedInputStream stream) throws IOException {
        byte[] buffer = new byte[STREAM_BUFFER_LENGTH];
        int read = stream.read(buffer, 0, STREAM_BUFFER_LENGTH);
        while (true) {
            // The loop ends only when read returns -1; a zero-length read just loops again.
            if (read <= -1) {
                return digest;
            }
            digest.update(buffer, 0, read);
            read = stream.read(buffer, 0, STREAM_BUFFER_LENGTH);
        }
    }

    public static char[] encodeHex(byte[] data) {
        char[] out = new char[(data.length << 1)];
        encodeHex(data, 0, data.length, out, 0);
        return out;
    }

    public static void encodeHex(byte[] data, int dataOffset, int dataLen, char[] out, int outOffset) {
        int outIndex = outOffset;
        for (int i = dataOffset; i < dataOffset + dataLen; i++) {
            // The high nibble comes first, then the low one, so byte 0xAB gives 'a' then 'b'.
            // Masking before the shift keeps a negative byte's sign bits out of the index.
            out[outIndex++] = DIGITS_LOWER[(data[i] & 0xF0) >>> 4];
            out[outIndex++] = DIGITS_LOWER[data[i] & 0x0F];
        }
    }
}
