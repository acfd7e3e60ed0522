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
 * Reads and writes the <code>LANG</code> command ({@link LangEvent}).
 */
public final class LangCodec implements Codec2 {

    public String getName() {
        return "LANG";
    }

    public Class getCommandClass() {
        return LangEvent.class;
    }

    public String getHelp() {
        return "LANG [<language>]";
    }

    public boolean isFeature() {
        return true;
    }

    public void write(Command command, OutputStream out) throws IOException {
        Assert.areEqual(command.getClass(), getCommandClass(), getName());
        TokenStreamUtil.writeToken(getName(), ProtocolCodec.CHARSET, false, false, out);
        TokenStreamUtil.writeToken(((LangEvent) command).getValue(), ProtocolCodec.CHARSET, false, true, out);
    }

    public Command read(ConnectionContext context, InputStream in) throws IOException {
        if (!getName().equalsIgnoreCase(TokenStreamUtil.readToken(in, false, ProtocolCodec.CHARSET))) {
            return null;
        }
        String value = TokenStreamUtil.readToken(in, true, ProtocolCodec.CHARSET);
        return new LangEvent(context, value != null ? value : "");
    }
}
