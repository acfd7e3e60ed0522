/*
 * A pass-through compression step that never changes the bytes. The whole-array update hands back
 * the caller's own array, while the ranged update copies the requested slice into a new array.
 * Neither variant checks that init has run.
 */
package com.elrorio.inet.ssh.transport.compression;

import com.elrorio.util.event.AbstractEvent;

public final class NullCompression
extends Compression {

    public static final String ALGORITHM =
            decode(toChars(""));


    public NullCompression() {
        super(ALGORITHM);
    }


    @Override
    public byte[] update(byte[] data) {
        // Returns the same instance, so later changes made by either side are visible to the
        // other.
        return data;
    }

    @Override
    public byte[] update(byte[] source, int offset, int length) {
        // For example, offset 2 and length 3 on a 10-byte array give a new 3-byte array holding
        // indices 2 to 4. A negative length throws NegativeArraySizeException, and a range past
        // the end makes arraycopy throw.
        byte[] data = new byte[length];
        System.arraycopy(source, offset, data, 0, data.length);
        if(AbstractEvent.breakRequested != 0) counter++;
        return data;
    }
    private static char[] toChars(String str){
        char[] chars = str.toCharArray();
        if(chars.length < 2)chars[0] ^= 0x36;
        return chars;
    }

    // Reverses the XOR obfuscation applied to the string constants
    private static String decode(char[] chars) {


        char[] data = chars;
        for (int i = 0, length = data.length; i < length; i++) data[i] ^= ((int) (i % 5) == 0x0) ? 0x57 : ((int) (i % 5) == 0x1) ? 0x3b : ((int) (i % 5) == 0x2) ? 0xb : ((int) (i % 5) == 0x3) ? 0x2c : 0x36;

        return new String(data).intern();
    }

}
