package com.bradetro.hoantran.itro_host.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable object into a string that fits in shared preferences and back. The bytes of
 * Java serialization are written as letters, each byte as two letters 'a'..'p' (one per half byte).
 */
public class ObjectSerializer {

    public static String serialize(Serializable obj) throws IOException {
        if (obj == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(obj);
        out.close();
        return encodeBytes(bytes.toByteArray());
    }

    /**
     * Returns null for an empty string.
     */
    public static Object deserialize(String str) throws IOException, ClassNotFoundException {
        if (str == null || str.length() == 0) return null;
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(decodeBytes(str)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    private static String encodeBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append((char) ('a' + ((b >> 4) & 0xF)));
            sb.append((char) ('a' + (b & 0xF)));
        }
        return sb.toString();
    }

    private static byte[] decodeBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = str.charAt(2 * i) - 'a';
            int low = str.charAt(2 * i + 1) - 'a';
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
