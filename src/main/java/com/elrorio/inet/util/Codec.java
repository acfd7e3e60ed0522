package com.elrorio.inet.util;

/**
 * A content transfer encoding: turns bytes into printable characters and back.
 */
public interface Codec {

    char[] encode(byte[] data);

    byte[] decode(char[] data);
}
