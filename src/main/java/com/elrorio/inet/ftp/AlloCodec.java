/*
 * Turns the ALLO keyword and its single value into an AlloEvent bound to the session's context.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;

/**
 * Reads and writes the <code>ALLO</code> command ({@link AlloEvent}).
 */
public final class AlloCodec extends KeywordValueCodec {

    public AlloCodec() {
        super("ALLO", AlloEvent.class, "ALLO <size>", false);
    }

    /**
     * The value is passed on unchanged as a string, without being parsed as a number here.
     */
    @Override
    protected Command create(ConnectionContext context, String value) {
        return new AlloEvent(context, value);
    }
}
