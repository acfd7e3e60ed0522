/*
 * Turns the FEAT keyword into a FeatEvent for the session's context; FEAT takes no argument.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.InputStream;

/**
 * Reads and writes the <code>FEAT</code> command ({@link FeatEvent}).
 */
public final class FeatCodec extends KeywordCodec {

    public FeatCodec() {
        super("FEAT", FeatEvent.class, "FEAT", false);
    }

    /**
     * The stream is not read after the keyword, since the event carries no parameters.
     */
    @Override
    protected Command readAfterName(ConnectionContext context, InputStream in) {
        return new FeatEvent(context);
    }
}
