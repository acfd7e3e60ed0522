package com.elrorio.inet.ftp.protocol;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.SyntaxErrorEvent;
import com.elrorio.inet.ftp.UnknownCommandEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the command lines of an FTP session and writes its replies. A command line is read by the first codec of
 * the session that recognizes its command name.
 */
public class ProtocolCodec extends CommandList {

    /** The character set of command lines and replies. */
    public static final String CHARSET = "UTF-8";

    private static final byte[] LINE_END = {'\r', '\n'};

    /**
     * Reads the next command line of the session.
     *
     * @return the command; an {@link UnknownCommandEvent} if no codec recognizes it, a {@link SyntaxErrorEvent} if
     *         the codec that recognizes it cannot read it.
     * @throws EOFException if the connection was closed.
     */
    public Command decode(ConnectionContext context) throws IOException {
        byte[] line = readLine(context.getConnection().getInputStream());
        CommandCodec[] codecs = getCodecs();
        for (int i = 0; i < codecs.length; i++) {
            Command command;
            try {
                command = codecs[i].read(context, new ByteArrayInputStream(line));
            } catch (Exception e) {
                return new SyntaxErrorEvent(context, new String(line, CHARSET));
            }
            if (command != null) {
                return command;
            }
        }
        return new UnknownCommandEvent(context, new String(line, CHARSET));
    }

    /**
     * Writes a reply: one line <code>code text</code>, or for a text of several lines the lines
     * <code>code-first</code> ... <code>code last</code>.
     */
    public void encode(Reply reply) throws IOException {
        OutputStream out = reply.getSession().getConnection().getOutputStream();
        String[] lines = reply.getText().split("\r?\n", -1);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        for (int i = 0; i < lines.length; i++) {
            boolean last = i == lines.length - 1;
            if (i == 0 || last) {
                buffer.write((reply.getCode() + (last ? " " : "-")).getBytes(CHARSET));
            }
            buffer.write(lines[i].getBytes(CHARSET));
            buffer.write(LINE_END);
        }
        synchronized (out) {
            out.write(buffer.toByteArray());
            out.flush();
        }
    }

    private static byte[] readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c == -1) {
                throw new EOFException();
            }
            line.write(c);
        }
        byte[] bytes = line.toByteArray();
        int length = bytes.length > 0 && bytes[bytes.length - 1] == '\r' ? bytes.length - 1 : bytes.length;
        byte[] result = new byte[length];
        System.arraycopy(bytes, 0, result, 0, length);
        return result;
    }
}
