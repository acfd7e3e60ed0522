package com.elrorio.util.io;

import java.io.InputStream;
import java.util.zip.Deflater;

/**
 * Input stream that compresses (deflates) what it reads from the underlying stream.
 */
public class DeflaterInputStream extends java.util.zip.DeflaterInputStream {

    public DeflaterInputStream(InputStream in) {
        super(in);
    }

    public DeflaterInputStream(InputStream in, Deflater deflater) {
        super(in, deflater);
    }
}
