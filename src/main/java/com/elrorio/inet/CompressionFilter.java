/*
 * Wraps a pair of streams: anything read through the input passes through a deflating stream, and
 * anything written to the output passes through an inflating one.
 */
package com.elrorio.inet;

import com.elrorio.util.io.DeflaterInputStream;
import com.elrorio.util.io.InflaterOutputStream;

import java.io.InputStream;
import java.io.OutputStream;

public class CompressionFilter implements StreamFilter {
    public InputStream wrapInput(InputStream in) {
        return new DeflaterInputStream(in);
    }

    public OutputStream wrapOutput(OutputStream out) {
        return new InflaterOutputStream(out);
    }
}
