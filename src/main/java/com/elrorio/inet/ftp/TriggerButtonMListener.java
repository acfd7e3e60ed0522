package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ftp.protocol.ProtocolCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the command with a restart offset that {@link LongParameterEvent} stands for; its name on the
 * wire is the command's own name.
 */
public final class TriggerButtonMListener extends KeywordCodec {

    public TriggerButtonMListener() {
        super(LongParameterEvent.class, true);
    }

    @Override
    public String getName() {
        return new LongParameterEvent(null, 0L).getName();
    }

    @Override
    protected void writeAfterName(Command command, OutputStream out) throws IOException {
        TokenStreamUtil.writeToken(Long.toString(((LongParameterEvent) command).getOffset()), ProtocolCodec.CHARSET,
                false, true, out);
    }

    @Override
    protected Command readAfterName(ConnectionContext context, InputStream in) throws IOException {
        return new LongParameterEvent(context, Long.parseLong(TokenStreamUtil.readToken(in, false, ProtocolCodec.CHARSET)));
    }
}
