/*
 * Reads and writes the single-byte entry type field as a Character.
 */
package com.elrorio.util.tar.codec;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Adapts a <code>Character</code> to the required<code>Tar</code> type.
 */
public class TypeCodec implements DataCodec<Character> {

    public void write(Character element, OutputStream stream) throws IOException {
        // Unboxing the Character makes null throw, and the cast keeps only the low eight bits.
        stream.write((byte) (char) element);
    }

    public Character read(InputStream stream) throws IOException {
        return (char) IOTools.read(stream);
    }
}
