package com.elrorio.inet.ftp.protocol;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.NoopCodec;
import com.elrorio.inet.ftp.NoopEvent;
import com.elrorio.inet.ftp.PassCodec;
import com.elrorio.inet.ftp.PassEvent;
import com.elrorio.inet.ftp.UnknownCommandEvent;
import com.elrorio.inet.ftp.UserCodec;
import com.elrorio.inet.ftp.UserEvent;
import com.elrorio.inet.util.connection.Connection;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The command lines and replies of an FTP session: read by the codec of the command's name, written as replies.
 */
public class ProtocolCodecTest {

    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    /** A session whose connection reads the given text and writes into {@link #written}. */
    private ConnectionContext session(String input) {
        final ByteArrayInputStream in = new ByteArrayInputStream(input.getBytes());
        final Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{Connection.class}, (proxy, method, args) ->
                        method.getName().equals("getInputStream") ? in
                                : method.getName().equals("getOutputStream") ? written : null);
        return (ConnectionContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConnectionContext.class}, (proxy, method, args) ->
                        method.getName().equals("getConnection") ? connection : null);
    }

    private ProtocolCodec codec() {
        ProtocolCodec codec = new ProtocolCodec();
        codec.add(new UserCodec());
        codec.add(new PassCodec());
        codec.add(new NoopCodec());
        return codec;
    }

    @Test
    public void readsEachLineWithTheCodecOfItsCommandName() throws Exception {
        ConnectionContext session = session("user anna\r\nPASS secret word\r\nNOOP\r\n");
        ProtocolCodec codec = codec();

        Command user = codec.decode(session);
        assertEquals(UserEvent.class, user.getClass());
        assertEquals("anna", ((UserEvent) user).getValue());
        assertSame(session, user.getSession());

        assertEquals("secret word", ((PassEvent) codec.decode(session)).getValue());
        assertEquals(NoopEvent.class, codec.decode(session).getClass());
    }

    @Test
    public void aLineNoCodecKnowsIsAnUnknownCommand() throws Exception {
        Command command = codec().decode(session("SITE CHMOD 600 x\n"));
        assertTrue(command instanceof UnknownCommandEvent);
        assertEquals("SITE CHMOD 600 x", ((UnknownCommandEvent) command).getValue());
    }

    @Test(expected = EOFException.class)
    public void aClosedConnectionEndsTheSession() throws Exception {
        codec().decode(session("USER an"));
    }

    @Test
    public void aReplyOfSeveralLinesIsWrittenWithTheCodeOnItsFirstAndLastLine() throws Exception {
        ProtocolCodec codec = codec();
        codec.encode(new MessageCommand(session(""), 230, "Logged in"));
        codec.encode(new MessageCommand(session(""), 211, "Features:\nMDTM\nEnd"));
        assertEquals("230 Logged in\r\n211-Features:\r\nMDTM\r\n211 End\r\n", written.toString("UTF-8"));
    }

    @Test
    public void aCodecWritesWhatItReads() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new UserCodec().write(new UserEvent(null, "anna"), out);
        assertEquals("USER anna", out.toString("UTF-8"));
        assertNull(new PassCodec().read(null, new ByteArrayInputStream(out.toByteArray())));
        assertEquals("anna", ((UserEvent) new UserCodec().read(null, new ByteArrayInputStream(out.toByteArray()))).getValue());
    }

    @Test
    public void aCodecAddedLaterReplacesTheOneOfTheSameName() {
        CommandList list = new CommandList();
        list.add(new UserCodec());
        UserCodec replacement = new UserCodec();
        list.add(new NoopCodec());
        list.add(replacement);
        assertEquals(2, list.getCodecs().length);
        assertSame(replacement, list.getCodecs()[0]);
    }
}
