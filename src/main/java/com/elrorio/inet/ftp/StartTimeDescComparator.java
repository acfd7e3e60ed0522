package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ftp.protocol.ProtocolCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the listing command with an optional path argument that {@link TextCommand2} stands for; its
 * name on the wire is the command's own name.
 */
public final class StartTimeDescComparator extends KeywordCodec {

    public StartTimeDescComparator() {
        super(TextCommand2.class, true);
    }

    @Override
    public String getName() {
        return new TextCommand2(null, "").getName();
    }

    @Override
    protected void writeAfterName(Command command, OutputStream out) throws IOException {
        TokenStreamUtil.writeToken(((TextCommand2) command).getArgument(), ProtocolCodec.CHARSET, false, true, out);
    }

    @Override
    protected Command readAfterName(ConnectionContext context, InputStream in) throws IOException {
        String argument = TokenStreamUtil.readToken(in, true, ProtocolCodec.CHARSET);
        return new TextCommand2(context, argument != null ? argument : "");
    }
}
