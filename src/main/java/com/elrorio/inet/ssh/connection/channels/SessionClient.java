/*
 * Client side of a session channel. The static create method opens the channel on a Connection and
 * wraps the peer's confirmation. The instance methods then send channel requests for a
 * pseudo-terminal, environment variables, a shell, a command, a subsystem, terminal window
 * changes, flow control and signals. Each request encodes its arguments into a byte payload,
 * addresses it to the peer's channel number from getRemoteNo, and hands it to sendRequest
 * inherited from Channel. The open must complete first, since only the confirmation supplies that
 * remote number.
 */
package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.connection.Connection;
import com.elrorio.inet.ssh.connection.ConnectionException;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SessionClient extends Channel {

    /**
     * Channel type name sent in the open message and stored in the channel parameters; it is built
     * at class load by the two private helpers at the end of the class.
     */
    public static final String TYPE = decryptString(toXorChars(""));

    /**
     * Request names and charset names, referenced by index from the request methods and built at
     * class load by the same helpers. Indexes must stay in step with their uses: for example, 3 is
     * passed to getBytes as the charset for text arguments and 8 as the charset for environment
     * variables.
     */
    private static final String[] strings = new String[] {
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
    };

    /**
     * Takes the next local channel id from the connection and sends an open message with that id,
     * the local window and packet limits, and an empty type-specific payload. The resulting
     * parameters pair these local values with the peer's: its sender channel becomes the remote
     * number later used to address every request, alongside its own window and packet limits.
     */
    public static SessionClient create(long initialWindowSize, long maxPacketSize, Connection connection)
        throws IOException, ConnectionException {

        Assert.notNull(connection);
        long localNo = connection.getNextChannelId();
        SshMsgChannelOpenConfirmation confirmation = connection.requestChannel(
            new SshMsgChannelOpen(TYPE, localNo, initialWindowSize, maxPacketSize, new byte[0])
        );
        Channel.Parameters parameters = new Channel.Parameters(TYPE, localNo, initialWindowSize, maxPacketSize,
            confirmation.getSenderChannel(), confirmation.getInitialWindowSize(), confirmation.getMaxPacketSize());
        return new SessionClient(parameters, connection);
    }

    /**
     * Private, so instances come only from create, whose parameters always carry the remote number
     * taken from a confirmation.
     */
    private SessionClient(Channel.Parameters parameters, Connection connection) {
        super(parameters, connection);
    }

    /**
     * Encodes the payload in wire order: the terminal type as an SSH string, then the window
     * fields written by TerminalWindow, then the encoded terminal modes as a string; reordering
     * breaks the request. An IOException from encoding or sending is wrapped in
     * ConnectionException, whereas the other request methods let it propagate.
     */
    public void requestPty(String terminalType, TerminalWindow terminalWindow, byte[] encodedTerminalMode)
        throws ConnectionException {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            SshString.writeValue(terminalType.getBytes(strings[3]), outputStream);
            terminalWindow.writeTo(outputStream);
            SshString.writeValue(encodedTerminalMode, outputStream);
            // The want-reply flag is false, so no answer to this request is asked of the peer.
            sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[4], false, outputStream.toByteArray()));
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    public void requestX11Forwarding() {
        throw new UnsupportedOperationException();
    }

    public X11Client openX11Channel() {
        throw new UnsupportedOperationException();
    }

    /**
     * The payload is the name followed by the value, each an SSH string in the charset named by
     * strings[8]; a null name or value fails in getBytes before anything is sent.
     */
    public synchronized void sendEnvironmentVariable(String name, String value)
        throws IOException {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        SshString.writeValue(name.getBytes(strings[8]), outputStream);
        SshString.writeValue(value.getBytes(strings[8]), outputStream);
        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[7], false, outputStream.toByteArray()));
    }

    /**
     * A shell request carries no payload, so the request constructor without a data argument is
     * used.
     */
    public synchronized void startShell()
        throws IOException {

        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[1], false));
    }

    /**
     * The command is the only payload field, encoded as an SSH string with the charset named by
     * strings[3].
     */
    public synchronized void execCommand(String command)
        throws IOException {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        SshString.writeValue(command.getBytes(strings[3]), outputStream);
        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[5], false, outputStream.toByteArray()));
    }

    /**
     * The only request here whose want-reply flag comes from the caller, so a caller that needs
     * the peer to answer can pass true.
     */
    public synchronized void startSubsystem(String subsystemName, boolean wantReply)
        throws IOException {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        SshString.writeValue(subsystemName.getBytes(strings[3]), outputStream);
        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[6], wantReply, outputStream.toByteArray()));
    }

    /**
     * Sends only the window fields TerminalWindow writes, with no terminal type or modes.
     */
    public synchronized void changeTerminalWindow(TerminalWindow terminalWindow)
        throws IOException {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        terminalWindow.writeTo(outputStream);
        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[9], false, outputStream.toByteArray()));
    }

    public synchronized void switchLocalFlowControl(boolean enabled)
        throws IOException {

        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[0], false));
    }

    public synchronized void signal(String signalName)
        throws IOException {

        // Checked first so a null name fails in Assert rather than in getBytes.
        Assert.notNull(signalName);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        SshString.writeValue(signalName.getBytes(strings[3]), outputStream);
        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[2], false, outputStream.toByteArray()));
    }

    /**
     * For a one-char input, XORs its only char with the same value that decryptString uses in its
     * default case; longer input is returned unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 's';
        }
        return chars;
    }

    /**
     * Works in place on the given array, XORing the char at index i with one of five fixed values
     * chosen by i % 5; index 7 takes case 2 and index 9 the default. The result is interned, so
     * equal constants share one String instance.
     */
    private static String decryptString(char[] encrypted) {
        char[] decrypt = encrypted;
        for (int i = 0, l = decrypt.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    decrypt[i] ^= 'k';
                    break;
                case 1:
                    decrypt[i] ^= '%';
                    break;
                case 2:
                    decrypt[i] ^= ')';
                    break;
                case 3:
                    decrypt[i] ^= 52;
                    break;
                default:
                    decrypt[i] ^= 's';
            }
        }
        return new String(decrypt).intern();
    }
}
