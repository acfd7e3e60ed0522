/*
 * Writes an SSH_FXP_RENAME request through MessageChannel into a byte array, checks the packet's
 * layout, and reads the same bytes back through a new channel into an equal message. A second test
 * checks that a length field of about 2 GB is refused. Each session is a proxy over its own
 * attribute map, where the rename assembler is registered both under its message type number and
 * under the SshFxpRename class.
 */
package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.v2.assemblers.SshFxpRenameAssembler;
import com.elrorio.inet.sftp.impl.v2.messages.SshFxpRename;
import com.elrorio.inet.util.connection.Connection;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The packets of the SFTP server on its channel (SSH_FXP_RENAME: a message that initialises here).
 */
public class MessageChannelTest {

    /**
     * A connection over in-memory streams: reads come from the given bytes, writes collect in out,
     * and addresses, ports and timeout are fixed.
     */
    private static class Streams implements Connection {
        final InputStream in;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Streams(byte[] input) {
            in = new ByteArrayInputStream(input);
        }

        public String getRemoteAddress() {
            return "127.0.0.1";
        }

        public int getRemotePort() {
            return 50000;
        }

        public String getLocalAddress() {
            return "127.0.0.1";
        }

        public int getLocalPort() {
            return 22;
        }

        public long getTimeout() {
            return 0;
        }

        public void setTimeout(long timeout) {
        }

        public InputStream getInputStream() {
            return in;
        }

        public OutputStream getOutputStream() {
            return out;
        }

        public void close() {
        }

        public boolean isClosed() {
            return false;
        }
    }

    /** A session with attributes and a connection (the session class cannot initialise here). */
    private static ConnectionContext session(final Streams streams) {
        // Each call of session builds a fresh map, so the writing and reading sessions share
        // nothing.
        final Map<Object, Object> attributes = new HashMap<Object, Object>();
        ConnectionContext session = (ConnectionContext) Proxy.newProxyInstance(
                MessageChannelTest.class.getClassLoader(), new Class[] {ConnectionContext.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getConnection")) {
                            return streams;
                        }
                        if (method.getName().equals("setAttribute")) {
                            attributes.put(args[0], args[1]);
                            return proxy;
                        }
                        if (method.getName().equals("getAttribute")) {
                            return attributes.get(args[0]);
                        }
                        // Any other session call fails the test with the method's name.
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
        SshFxpRenameAssembler assembler = new SshFxpRenameAssembler();
        // Registered under both keys, so either the type number or the message class finds the
        // same assembler.
        session.setAttribute(Integer.valueOf(assembler.getMessageType()), assembler);
        session.setAttribute(SshFxpRename.class, assembler);
        return session;
    }

    @Test
    public void aRequestCrossesTheChannelAsOnePacket() throws IOException {
        Streams sent = new Streams(new byte[0]);
        // Request id 7, renaming a.txt to b.txt, each path five UTF-8 bytes.
        new MessageChannel().writeMessage(new SshFxpRename(session(sent), 7L, "a.txt".getBytes("UTF-8"),
                "b.txt".getBytes("UTF-8")));
        byte[] packet = sent.out.toByteArray();
        // A 4-byte length, 1 type byte, a 4-byte id, and two strings of a 4-byte length plus 5
        // bytes each: 4 + 1 + 4 + 9 + 9 = 27.
        assertEquals("uint32 length, type 18, uint32 id, two strings", 4 + 1 + 4 + 9 + 9, packet.length);
        // The length field excludes itself, so it holds 27 − 4 = 23, which fits entirely in the
        // lowest of its four big-endian bytes.
        assertEquals(packet.length - 4, packet[3]);
        // Byte 4 is the message type, 18 for SSH_FXP_RENAME.
        assertEquals(18, packet[4]);

        SshFxp received = new MessageChannel().readMessage(session(new Streams(packet)));
        assertTrue(received instanceof SshFxpRename);
        assertEquals(7L, received.getId());
        assertEquals("a.txt", ((SshFxpRename) received).getOldpathString());
        assertEquals("b.txt", ((SshFxpRename) received).getNewpathString());
    }

    @Test
    public void anOversizedPacketIsRefused() {
        try {
            // The length field reads 0x7f000000, that is 2130706432 bytes, followed only by type
            // 18; readMessage must throw IOException instead of taking it.
            new MessageChannel().readMessage(session(new Streams(new byte[] {0x7f, 0, 0, 0, 18})));
            fail("a packet of 2 GB is accepted");
        } catch (IOException expected) {
        }
    }
}
