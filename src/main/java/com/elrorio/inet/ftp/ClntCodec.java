/*
 * Turns the CLNT keyword and its value into a ClntEvent; unlike the ALLO codec it passes true as
 * the last constructor flag.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;

/**
 * Reads and writes the <code>CLNT</code> command ({@link ClntEvent}).
 */
public final class ClntCodec extends KeywordValueCodec {

    public ClntCodec() {
        super("CLNT", ClntEvent.class, "CLNT <client-name>", true);
    }

    /**
     * The value is passed on unchanged as a string.
     */
    @Override
    protected Command create(ConnectionContext context, String value) {
        return new ClntEvent(context, value);
    }
}
