/*
 * Converts NOOP to and from NoopEvent: after KeywordCodec matches the name, nothing more is read,
 * and writing sends only the name because writeAfterName keeps its empty default.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.InputStream;

/**
 * Reads and writes the <code>NOOP</code> command ({@link NoopEvent}).
 */
public final class NoopCodec extends KeywordCodec {

    public NoopCodec() {
        super("NOOP", NoopEvent.class, "NOOP", false);
    }

    @Override
    protected Command readAfterName(ConnectionContext context, InputStream in) {
        return new NoopEvent(context);
    }
}
