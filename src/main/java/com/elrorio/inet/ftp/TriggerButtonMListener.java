package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ftp.protocol.ProtocolCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the command with a restart offset that {@link LongParameterEvent} stands for; its name on the
 * wire is the command's own name.
 */
public final class TriggerButtonMListener implements Codec2 {

    public String getName() {
        return new LongParameterEvent(null, 0L).getName();
    }

    public Class getCommandClass() {
        return LongParameterEvent.class;
    }

    public String getHelp() {
        return getName();
    }

    public boolean isFeature() {
        return true;
    }

    public void write(Command command, OutputStream out) throws IOException {
        Assert.areEqual(command.getClass(), getCommandClass(), getName());
        TokenStreamUtil.writeToken(getName(), ProtocolCodec.CHARSET, false, false, out);
        TokenStreamUtil.writeToken(Long.toString(((LongParameterEvent) command).getOffset()), ProtocolCodec.CHARSET,
                false, true, out);
    }

    public Command read(ConnectionContext context, InputStream in) throws IOException {
        if (!getName().equalsIgnoreCase(TokenStreamUtil.readToken(in, false, ProtocolCodec.CHARSET))) {
            return null;
        }
        return new LongParameterEvent(context, Long.parseLong(TokenStreamUtil.readToken(in, false, ProtocolCodec.CHARSET)));
    }
}
