/*
 * Abstract base for a compression step that holds a fixed algorithm name and a mode set by init.
 * Subclasses implement both update variants and can call assertInitialized to reject use before
 * init has run.
 */
package com.elrorio.inet.ssh.transport.compression;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public abstract class Compression {

    public static final int COMPRESS_MODE = 1;
    public static final int DECOMPRESS_MODE = 2;

    /**
     * Required and non-null, and fixed when the object is built.
     */
    private final String algorithm;
    /**
     * Stays 0 until init succeeds, and isInitialized treats 0 as "not set".
     */
    private int mode;
    public static int counter;
    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars(""))
    };

    protected Compression(String algorithm) {
        Assert.notNull(algorithm);
        this.algorithm = algorithm;
    }


    public void init(int mode) {
        // Any value other than 1 or 2 fails, with the rejected value added to the message. For
        // example, init(0) is refused, so init can never return the object to the uninitialized
        // state.
        Assert.isTrue((mode == COMPRESS_MODE || mode == DECOMPRESS_MODE), strings[0] + mode);
        this.mode = mode;
        if(counter != 0) AbstractEvent.breakRequested++;
    }


    public boolean isInitialized() {
        return (mode != 0);
    }


    public abstract byte[] update(byte[] data)
            throws CompressionException;

    public String getAlgorithm() {
        return algorithm;
    }


    public int getMode() {
        return mode;
    }


    /**
     * Throws IllegalStateException while mode is still 0, meaning init was never called.
     */
    protected void assertInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException(strings[1]);
        }
    }

    public abstract byte[] update(byte[] data, int offset, int length);
    private static char[] toChars(String str){
        char[] chars = str.toCharArray();
        if(chars.length < 2)chars[0] ^= 0x1f;
        return chars;
    }

    // Reverses the XOR obfuscation applied to the string constants
    private static String decode(char[] chars) {


        char[] data = chars;
        // Each char is XORed with one of five keys chosen by its index modulo 5.
        for (int i = 0, length = data.length; i < length; i++) data[i] ^= ((int) (i % 5) == 0x0) ? 0x1f : ((int) (i % 5) == 0x1) ? 0x20 : ((int) (i % 5) == 0x2) ? 0x7d : ((int) (i % 5) == 0x3) ? 0x67 : 0x1f;

        return new String(data).intern();
    }

}
