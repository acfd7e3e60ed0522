package com.elrorio.inet;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps either an {@link InputStream} or an {@link OutputStream}.
 */
public interface StreamFilter {

    /**
     * Wraps an existing {@link InputStream}.
     *
     * @param rawInput The {@link InputStream} which will be
     *                 wrapped.
     * @return Instance of {@link InputStream} which is wrapped around
     *                 {@code rawInput}.
     * @throws FilterException if the stream cannot be wrapped
     */
    InputStream wrapInput(InputStream rawInput)
        throws FilterException;

    /**
     * Wraps an existing {@link OutputStream}.
     *
     * @param rawOutput The {@link OutputStream} which will be
     *                  wrapped.
     * @return Instance of {@link OutputStream} which is wrapped around
     *                  {@code rawOutput}.
     * @throws FilterException if the stream cannot be wrapped
     */
    OutputStream wrapOutput(OutputStream rawOutput)
        throws FilterException;

}
