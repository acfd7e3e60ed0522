package com.elrorio.inet;

/**
 * Messages composed of byte arrays.
 *
 */
public class BytesMessage extends Endpoint<ProgressListener> {

    // byte array
    public final byte[] data;


    public BytesMessage(int port, byte[] data) {
        super(port);
        this.data = data;
    }


    @Override
    public void handle(ProgressListener visitor) {
        visitor.onProgress(this);
    }


    @Override
    public String toString() {
        return sizePrefix + data.length + '}';
    }
    
    private static final String sizePrefix = xorDecode(toCharArrayKey(""));

    private static char[] toCharArrayKey(String key) {
        // decode string as char array
        // a single character gets an extra xor
        char[] chars = key.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 64;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int s = chars.length, i = 0;
        while (i < s) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 80;
                case 1 -> 89;
                case 2 -> 81;
                case 3 -> 49;
                default -> 64;
            };
            i++;
        }
        return new String(chars).intern();
    }

}
