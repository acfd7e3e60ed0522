/*
 * Converts PASS to and from PassEvent; the password is the rest of the line read as one value, so
 * spaces stay in it, and a missing password becomes empty.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;

/**
 * Reads and writes the <code>PASS</code> command ({@link PassEvent}).
 */
public final class PassCodec extends KeywordValueCodec {

    public PassCodec() {
        super("PASS", PassEvent.class, "PASS <password>", false);
    }

    @Override
    protected Command create(ConnectionContext context, String value) {
        return new PassEvent(context, value);
    }
}
