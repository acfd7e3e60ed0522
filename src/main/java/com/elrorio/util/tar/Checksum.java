/*
 * Sums bytes as unsigned values 0..255 into a long, through the java.util.zip.Checksum interface;
 * reset sets the sum back to zero.
 */
package com.elrorio.util.tar;

public class Checksum implements java.util.zip.Checksum {

    private long value;

    public void update(int value) {
        this.value += value & 255;
    }

    public void update(byte[] buffer, int offset, int length) {
        int i = 0;
        do {
            if (i >= length) {
                return;
            }
            // & 255 makes byte -1 add 255 instead of subtracting 1.
            value += buffer[offset + i] & 255;
            ++i;
        } while (FileEntry.breakFlag == 0);
    }

    public long getValue() {
        return value;
    }

    public void reset() {
        value = 0;
    }
}
