package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ftp.protocol.ProtocolCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes a command of one optional argument ({@link KeywordValueEvent}): its name, then the rest of the line
 * (empty if there is none).
 */
public abstract class KeywordValueCodec extends KeywordCodec {

    protected KeywordValueCodec(String name, Class commandClass, String help, boolean feature) {
        super(name, commandClass, help, feature);
    }

    @Override
    protected void writeAfterName(Command command, OutputStream out) throws IOException {
        TokenStreamUtil.writeToken(((KeywordValueEvent) command).getValue(), ProtocolCodec.CHARSET, false, true, out);
    }

    @Override
    protected Command readAfterName(ConnectionContext context, InputStream in) throws IOException {
        String value = TokenStreamUtil.readToken(in, true, ProtocolCodec.CHARSET);
        return create(context, value != null ? value : "");
    }

    protected abstract Command create(ConnectionContext context, String value);
}
