/*
 * TCP forwarding channel that records two host/port endpoints, the one being connected to and the
 * originator. createDirect opens a new channel on the Connection, sends those endpoints in the
 * open payload, and builds its parameters from the peer's confirmation. createForwarded instead
 * builds a channel from an open message the peer sent, parsing the same two endpoints from its
 * data. Both paths end in the protected constructor, which stores the endpoints for the getters.
 * getOpenChannelData and the parser in createForwarded must therefore agree on field order.
 */
package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.connection.Connection;
import com.elrorio.inet.ssh.connection.ConnectionException;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TcpChannel extends Channel {

    /**
     * Endpoint taken from the first host/port pair of the open payload.
     */
    private final ConnectionParameters connectionParameters;
    /**
     * Originating endpoint, taken from the second host/port pair of the open payload.
     */
    private final ConnectionParameters originatorParameters;

    /**
     * Entry 0 is the channel type for channels opened here, entry 2 the type recorded for channels
     * the peer opens, and entry 1 the charset for host names; all are built at class load by the
     * helpers below.
     */
    private static final String[] strings = new String[] {
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars(""))
    };

    public static TcpChannel createDirect(long initialWindowSize,
                                          long maxPacketSize,
                                          ConnectionParameters connectionParameters,
                                          ConnectionParameters originatorParameters,
                                          Connection connection)
        throws IOException, ConnectionException {

        // All three checks run before a channel id is taken or a message is sent.
        Assert.notNull(connectionParameters);
        Assert.notNull(originatorParameters);
        Assert.notNull(connection);
        Channel.Parameters parameters = openChannel(strings[0], initialWindowSize, maxPacketSize, connectionParameters, originatorParameters, connection);
        return new TcpChannel(parameters, connectionParameters, originatorParameters, connection);
    }

    /**
     * Builds the channel from the peer's open message without sending anything. The local number
     * comes from the connection, while the remote number, window and packet size are the sender's
     * values from that message.
     */
    public static TcpChannel createForwarded(long initialWindowSize,
                                             long maxPacketSize,
                                             SshMsgChannelOpen channelOpen,
                                             Connection connection)
        throws IOException {

        Assert.notNull(channelOpen);
        Assert.notNull(connection);
        long localNo = connection.getNextChannelId();
        Channel.Parameters parameters = new Channel.Parameters(strings[2], localNo, initialWindowSize, maxPacketSize,
            channelOpen.getSenderChannel(), channelOpen.getInitialWindowSize(), channelOpen.getMaxPacketSize());

        // The data is read as host string, uint32 port, host string, uint32 port, the same order
        // getOpenChannelData writes.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(channelOpen.getData());
        // Host bytes are decoded with the charset in entry 1, matching the encoding
        // getOpenChannelData uses.
        ConnectionParameters connectionParameters = new ConnectionParameters(new String(
            SshString.readValue(inputStream), strings[1]),
            SshUint32.readIntFrom(inputStream));

        ConnectionParameters originatorParameters = new ConnectionParameters(new String(
            SshString.readValue(inputStream), strings[1]),
            SshUint32.readIntFrom(inputStream));

        return new TcpChannel(parameters, connectionParameters, originatorParameters, connection);
    }

    /**
     * Takes the next local id, sends the open message of the given type with the encoded
     * endpoints, and merges the local limits with the sender channel, window and packet size from
     * the confirmation.
     */
    protected static Channel.Parameters openChannel(String type,
                                                    long initialWindowSize,
                                                    long maxPacketSize,
                                                    ConnectionParameters connectionParameters,
                                                    ConnectionParameters originatorParameters,
                                                    Connection connection)
        throws IOException, ConnectionException {

        long localNo = connection.getNextChannelId();
        byte[] data = getOpenChannelData(connectionParameters, originatorParameters);

        SshMsgChannelOpenConfirmation confirmation = connection.requestChannel(
            new SshMsgChannelOpen(type, localNo, initialWindowSize, maxPacketSize, data)
        );

        return new Channel.Parameters(type, localNo, initialWindowSize, maxPacketSize,
            confirmation.getSenderChannel(), confirmation.getInitialWindowSize(), confirmation.getMaxPacketSize());
    }

    /**
     * Layout: connection host as an SSH string, connection port as uint32, then originator host
     * and originator port in the same form. For host "db" and port 5432, the first field is a
     * length prefix followed by two host bytes, then the port's four bytes.
     */
    protected static byte[] getOpenChannelData(ConnectionParameters connectionParameters,
                                               ConnectionParameters originatorParameters)
        throws IOException {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        SshString.writeValue(connectionParameters.getHost().getBytes(strings[1]), outputStream);
        SshUint32.writeIntTo(connectionParameters.getPort(), outputStream);

        SshString.writeValue(originatorParameters.getHost().getBytes(strings[1]), outputStream);
        SshUint32.writeIntTo(originatorParameters.getPort(), outputStream);

        return outputStream.toByteArray();
    }

    /**
     * Only stores the endpoints; opening or accepting the channel is already done by the factory
     * that supplies the parameters.
     */
    protected TcpChannel(Channel.Parameters parameters,
                         ConnectionParameters connectionParameters,
                         ConnectionParameters originatorParameters,
                         Connection connection) {

        super(parameters, connection);
        this.connectionParameters = connectionParameters;
        this.originatorParameters = originatorParameters;
    }

    public String getConnectionHost() {
        return connectionParameters.getHost();
    }

    public int getConnectionPort() {
        return connectionParameters.getPort();
    }

    public String getOriginatorHost() {
        return originatorParameters.getHost();
    }

    public int getOriginatorPort() {
        return originatorParameters.getPort();
    }

    /**
     * For a one-char input, XORs its only char with the value used by the default case of
     * decryptString; longer input is returned unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'h';
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five fixed values chosen by index % 5; index 5 wraps
     * back to case 0. The result is interned.
     */
    private static String decryptString(char[] encrypted) {
        char[] decrypt = encrypted;
        for (int i = 0, l = decrypt.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    decrypt[i] ^= 6;
                    break;
                case 1:
                    decrypt[i] ^= ';';
                    break;
                case 2:
                    decrypt[i] ^= 29;
                    break;
                case 3:
                    decrypt[i] ^= 'j';
                    break;
                default:
                    decrypt[i] ^= 'h';
            }
        }
        return new String(decrypt).intern();
    }
}
