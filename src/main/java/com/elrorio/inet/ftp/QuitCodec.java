/*
 * Converts QUIT to and from QuitEvent: no bytes are read after the name, and writing sends only
 * the name because writeAfterName keeps its empty default.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.InputStream;

/**
 * Reads and writes the <code>QUIT</code> command ({@link QuitEvent}).
 */
public final class QuitCodec extends KeywordCodec {

    public QuitCodec() {
        super("QUIT", QuitEvent.class, "QUIT", false);
    }

    @Override
    protected Command readAfterName(ConnectionContext context, InputStream in) {
        return new QuitEvent(context);
    }
}
