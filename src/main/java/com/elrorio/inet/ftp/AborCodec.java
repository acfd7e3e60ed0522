/*
 * Turns the ABOR keyword into an AborEvent for the session's context; ABOR takes no argument.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.InputStream;

/**
 * Reads and writes the <code>ABOR</code> command ({@link AborEvent}).
 */
public final class AborCodec extends KeywordCodec {

    public AborCodec() {
        super("ABOR", AborEvent.class, "ABOR", false);
    }

    /**
     * Nothing after the keyword is read from the stream, since the event carries no parameters.
     */
    @Override
    protected Command readAfterName(ConnectionContext context, InputStream in) {
        return new AborEvent(context);
    }
}
