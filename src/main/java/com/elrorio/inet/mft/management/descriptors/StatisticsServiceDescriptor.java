/*
 * Represents the statistics service and carries no fields. Its only behaviour is toString, which
 * returns one string decoded once when the class is initialized.
 */
package com.elrorio.inet.mft.management.descriptors;

public class StatisticsServiceDescriptor implements ServiceDescriptor {

    private static final String decodedString;
    static {
        decodedString = xorDecode(toXorChars(""));
    }

    @Override
    public String toString() {
        return decodedString;
    }

    private static String xorDecode(char[] chars) {

        int size = chars.length;
        // Each char is XORed with a key chosen by its index modulo 5 from 0x08, 0x4E, 0x03, 0x12
        // and 0x5D; for example, index 4 takes 0x5D.
        for(int i=0; size>i; ++i) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 0x08;
                    break;
                case 1:
                    key = 0x4E;
                    break;
                case 2:
                    key = 0x03;
                    break;
                case 3:
                    key = 0x12;
                    break;
                default:
                    key = 0x5D;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5D;
        }
        return chars;
    }

}
