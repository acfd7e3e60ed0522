package com.elrorio.inet;

import com.elrorio.util.io.primitive.IntCodec;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The codec of the missing blocks of a group.
 */
public class IntArrayMessageCodecTest {

    @Test(expected = IOException.class)
    public void aCountBeyondTheDataEndsTheStreamInsteadOfAllocatingIt() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int value : new int[] {7, 3, 1, Integer.MAX_VALUE, 5}) {
            IntCodec.writeBigEndianValue(value, out);
        }
        new IntArrayMessageCodec().read(new ByteArrayInputStream(out.toByteArray()));
    }
}
