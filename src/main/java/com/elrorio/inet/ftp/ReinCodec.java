/*
 * Converts REIN to a ReinEvent for the given connection context, reading nothing after the name;
 * writing emits the name alone through KeywordCodec.write.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.InputStream;

/**
 * Reads and writes the <code>REIN</code> command ({@link ReinEvent}).
 */
public final class ReinCodec extends KeywordCodec {

    public ReinCodec() {
        super("REIN", ReinEvent.class, "REIN", false);
    }

    @Override
    protected Command readAfterName(ConnectionContext context, InputStream in) {
        return new ReinEvent(context);
    }
}
