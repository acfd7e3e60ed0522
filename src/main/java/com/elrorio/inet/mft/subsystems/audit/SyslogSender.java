/*
 * Sends syslog messages over UDP to one host and port. Each send or sendTagged call builds a
 * SyslogMessage, stamps it with the local host name and hands it the process name and this sender
 * through sendVia. transmit puts the bytes on the wire: it reconnects the datagram socket when
 * needed, sends at most 1024 bytes and disconnects afterwards.
 */
package com.elrorio.inet.mft.subsystems.audit;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class SyslogSender {

    /**
     * Longer payloads are cut to this many bytes, not split into several packets.
     */
    public static final int MAX_PACKET_SIZE = 1024;

    private static final String DEFAULT_PROCESS_NAME = decode(toXorChars(""));

    private final InetSocketAddress address;
    private final DatagramSocket socket;
    private final String localHostName;
    private final String processName;

    public static boolean verbose = false;

    public SyslogSender(String host, int port) throws Exception {
        this(host, port, DEFAULT_PROCESS_NAME);
    }

    public SyslogSender(String host, int port, String processName) throws Exception {
        address = new InetSocketAddress(host, port);
        // The local host name is resolved once here and stamped on every message.
        localHostName = InetAddress.getLocalHost().getHostName();
        this.processName = processName;
        socket = new DatagramSocket();
        // Connecting fixes the destination, so packets are built without an address of their own.
        socket.connect(address);
    }

    public String getHost() {
        return address.getHostName();
    }

    public int getPort() {
        return address.getPort();
    }

    public void close() {
        socket.disconnect();
        socket.close();
    }

    public void send(SyslogFacility facility, SeverityLevel severity, String content) throws Exception {
        prepareMessage(new SyslogMessage(facility, severity, content));
    }

    public void sendTagged(SyslogFacility facility, SeverityLevel severity, String content, String tag) throws Exception {
        prepareMessage(new SyslogMessage(facility, severity, content, tag));
    }

    protected void transmit(byte[] data) throws Exception {
        // Every transmit disconnects in its finally block, so each call after the first reconnects
        // here.
        if (!socket.isConnected()) {
            socket.connect(address);
        }
        try {
            // Example: a 1500-byte message sends only its first 1024 bytes.
            DatagramPacket packet = new DatagramPacket(data, Math.min(MAX_PACKET_SIZE, data.length));
            socket.send(packet);
        } finally {
            socket.disconnect();
        }
    }

    private void prepareMessage(SyslogMessage message) throws Exception {
        message.setHostName(localHostName);
        message.sendVia(processName, this);
    }
    private static char[] toXorChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) {
            cc[0] ^= 116;
        }
        return cc;
    }
    private static String decode(char[] cc) {
        for (int i = 0, l = cc.length; i < l; i++) {
            cc[i] ^= (char) switch (i % 5) {
                case 0 -> 7;
                case 1 -> 65;
                case 2 -> 72;
                case 3 -> 14;
                default -> 116;
            };
        }
        return new String(cc).intern();
    }
}
