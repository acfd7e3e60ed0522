/*
 * Feeds bytes into a DigestState in 64-byte blocks, doing the buffering and padding part of MD5.
 * Bytes collect in the buffer until it is full, and then processBuffer decodes 16 words from it
 * and hands them to the state. finish pads the tail with 0x80, zeros and the 64-bit bit length,
 * and processes the last one or two blocks.
 */
package com.elrorio;

import com.elrorio.util.EndianBits;
import com.elrorio.util.LittleEndianBits;
import com.elrorio.util.Parameters;

/**
 * Collects the bytes of an MD5 digest into 64-byte blocks, pads the last one with the message length and hands the
 * blocks to the state.
 */
public class DigestBuffer {

    private static final int BLOCK_BYTES = 64;
    private static final int PAD_LIMIT = BLOCK_BYTES - 8;
    private static final EndianBits endian = new LittleEndianBits();

    private final DigestState state;
    private final byte[] buffer = new byte[BLOCK_BYTES];
    private final int[] words = new int[16];
    private long byteCount;
    private int bufferPos;

    public DigestBuffer(DigestState state) {
        Parameters.assertNotNull(state);
        this.state = state;
    }

    /**
     * Clears only the counts; the DigestState keeps its words and needs its own reset before a new
     * message.
     */
    public void reset() {
        byteCount = 0;
        bufferPos = 0;
    }

    public void update(byte b) {
        buffer[bufferPos++] = b;
        byteCount++;
        if (bufferPos == BLOCK_BYTES) {
            processBuffer();
        }
    }

    public void update(byte[] data, int offset, int length) {
        while (length > 0) {
            // Copies no more than the room left in the block, so a long array is split across
            // blocks; for example, 100 bytes into an empty buffer processes 64 and keeps 36.
            int chunk = Math.min(length, BLOCK_BYTES - bufferPos);
            System.arraycopy(data, offset, buffer, bufferPos, chunk);
            bufferPos += chunk;
            byteCount += chunk;
            offset += chunk;
            length -= chunk;
            if (bufferPos == BLOCK_BYTES) {
                processBuffer();
            }
        }
    }

    /**
     * Pads the buffered bytes (0x80, zeros, the message length in bits) and processes the last block(s).
     */
    public void finish() {
        long bits = byteCount << 3;
        buffer[bufferPos++] = (byte) 0x80;
        // When fewer than 8 bytes remain for the length after the 0x80 byte, this block is
        // zero-filled and processed first; for example, 60 bytes reach 61, so two blocks are
        // processed.
        if (bufferPos > PAD_LIMIT) {
            while (bufferPos < BLOCK_BYTES) {
                buffer[bufferPos++] = 0;
            }
            processBuffer();
        }
        while (bufferPos < PAD_LIMIT) {
            buffer[bufferPos++] = 0;
        }
        endian.putLong(bits, buffer, PAD_LIMIT);
        processBuffer();
    }

    private void processBuffer() {
        for (int i = 0; i < 16; i++) {
            words[i] = endian.getInt(buffer, i * 4);
        }
        state.processBlock(words);
        bufferPos = 0;
    }

    @Override
    public String toString() {
        return "DigestBuffer{byteCount=" + byteCount + ", bufferPos=" + bufferPos + '}';
    }
}
