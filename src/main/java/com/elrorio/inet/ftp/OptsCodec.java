/*
 * Converts OPTS to and from OptsEvent; everything after the name is read as one value, so the
 * target command and its options stay together in that single string.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;

/**
 * Reads and writes the <code>OPTS</code> command ({@link OptsEvent}).
 */
public final class OptsCodec extends KeywordValueCodec {

    public OptsCodec() {
        super("OPTS", OptsEvent.class, "OPTS <command> [<options>]", false);
    }

    @Override
    protected Command create(ConnectionContext context, String value) {
        return new OptsEvent(context, value);
    }
}
