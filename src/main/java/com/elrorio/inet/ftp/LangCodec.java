/*
 * Converts LANG to and from LangEvent; unlike HELP it is flagged as a feature, and the optional
 * language is the rest of the line, empty when omitted.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;

/**
 * Reads and writes the <code>LANG</code> command ({@link LangEvent}).
 */
public final class LangCodec extends KeywordValueCodec {

    public LangCodec() {
        super("LANG", LangEvent.class, "LANG [<language>]", true);
    }

    @Override
    protected Command create(ConnectionContext context, String value) {
        return new LangEvent(context, value);
    }
}
