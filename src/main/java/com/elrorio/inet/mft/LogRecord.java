/*
 * Carries one logged client-server exchange: timestamp, server and client endpoints, user name,
 * the client's request and message, the server's status and reply, and the byte counts in each
 * direction. Unknown ports and byte counts are marked with the sentinels UNKNOWN_PORT and
 * UNKNOWN_BYTES. The no-argument constructor applies these sentinels, and the serverPortSet,
 * clientPortSet, inboundBytesSet and outboundBytesSet predicates test for them. Only setDate
 * checks its argument; every other setter stores its value as given, null included.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;

import java.util.Date;

public class LogRecord {
    /**
     * Sentinel for an unrecorded port. Because it is 0, an explicitly stored port 0 also makes
     * serverPortSet and clientPortSet return false.
     */
    public static final int UNKNOWN_PORT = 0;

    /**
     * Sentinel for an unknown byte count. A real transfer of 0 bytes still counts as set, since
     * only -1 is treated as unknown.
     */
    public static final long UNKNOWN_BYTES = -1;

    /**
     * Only the full constructor and setId assign this; the no-argument and copy constructors leave
     * it at 0.
     */
    private long id;
    private Date date;
    private String serverIP;
    private int serverPort;
    private String clientIP;
    private int clientPort;
    private String username;
    private String clientRequest;
    private String clientMessage;
    private String serverStatus;
    private String serverMessage;
    private long inboundBytes;
    private long outboundBytes;
    public static boolean enabled;

    private static final String[] strings;

    /**
     * Stores every argument unchecked, so unlike setDate this accepts a null date as well as any
     * port or byte value.
     */
    public LogRecord(long id, Date date, String serverIP, int serverPort, String clientIP, int clientPort, String username, String clientRequest, String clientMessage, String serverStatus, String serverMessage, long inboundBytes, long outboundBytes) {
        this.id = id;
        this.date = date;
        this.serverIP = serverIP;
        this.serverPort = serverPort;
        this.clientIP = clientIP;
        this.clientPort = clientPort;
        this.username = username;
        this.clientRequest = clientRequest;
        this.clientMessage = clientMessage;
        this.serverStatus = serverStatus;
        this.serverMessage = serverMessage;
        this.inboundBytes = inboundBytes;
        this.outboundBytes = outboundBytes;
    }

    /**
     * Stamps the current time and marks both ports and both byte counts as unknown; every string
     * field stays null.
     */
    public LogRecord() {
        this.date = new Date();
        this.clientPort = UNKNOWN_PORT;
        this.serverPort = UNKNOWN_PORT;
        this.inboundBytes = UNKNOWN_BYTES;
        this.outboundBytes = UNKNOWN_BYTES;
    }

    /**
     * Copies every field except id, so the copy starts with id 0 until setId is called. The Date
     * reference is shared rather than cloned, so mutating that Date through one record also
     * changes the other.
     */
    public LogRecord(LogRecord another) {
        this.date = another.date;
        this.serverIP = another.serverIP;
        this.serverPort = another.serverPort;
        this.clientIP = another.clientIP;
        this.clientPort = another.clientPort;
        this.username = another.username;
        this.clientRequest = another.clientRequest;
        this.clientMessage = another.clientMessage;
        this.serverStatus = another.serverStatus;
        this.serverMessage = another.serverMessage;
        this.inboundBytes = another.inboundBytes;
        this.outboundBytes = another.outboundBytes;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        // This is the only null check on date; the full constructor accepts null without
        // complaint.
        Assert.notNull(date);
        this.date = date;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public boolean serverPortSet() {
        return serverPort != UNKNOWN_PORT;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public int getClientPort() {
        return clientPort;
    }

    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    public boolean clientPortSet() {
        return clientPort != UNKNOWN_PORT;
    }

    public String getClientRequest() {
        return clientRequest;
    }

    public void setClientRequest(String clientRequest) {
        this.clientRequest = clientRequest;
    }

    public String getClientMessage() {
        return clientMessage;
    }

    public void setClientMessage(String clientMessage) {
        this.clientMessage = clientMessage;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(String serverStatus) {
        this.serverStatus = serverStatus;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public long getInboundBytes() {
        return inboundBytes;
    }

    public void setInboundBytes(long inboundBytes) {
        this.inboundBytes = inboundBytes;
    }

    public long getOutboundBytes() {
        return outboundBytes;
    }

    public void setOutboundBytes(long outboundBytes) {
        this.outboundBytes = outboundBytes;
    }

    public boolean serverStatusEquals(String anotherServerStatus) {
        // equalsIgnoreCase is called on the argument, so a null argument throws
        // NullPointerException, while a null stored status just yields false. For example, "ok"
        // matches a stored "OK".
        return anotherServerStatus.equalsIgnoreCase(serverStatus);
    }

    public boolean hasServerMessage() {
        // Only null counts as absent; an empty message still makes this true.
        return serverMessage != null;
    }

    public boolean inboundBytesSet() {
        // A record from the no-argument constructor returns false here until setInboundBytes
        // stores a value other than -1.
        return inboundBytes != UNKNOWN_BYTES;
    }

    public boolean outboundBytesSet() {
        return outboundBytes != UNKNOWN_BYTES;
    }

    @Override
    public String toString() {
        // Dumps every field, id included, with table fragments between the values and a quote
        // after each string field. Null fields print as "null", and the sentinels appear raw, for
        // example 0 for an unknown port and -1 for an unknown byte count.
        StringBuilder sb = new StringBuilder();
        sb.append(strings[1]);
        sb.append(id);
        sb.append(strings[0]);
        sb.append(date);
        sb.append(strings[6]);
        sb.append(serverIP);
        sb.append('\'');
        sb.append(strings[12]);
        sb.append(serverPort);
        sb.append(strings[2]);
        sb.append(clientIP);
        sb.append('\'');
        sb.append(strings[10]);
        sb.append(clientPort);
        sb.append(strings[11]);
        sb.append(username);
        sb.append('\'');
        sb.append(strings[3]);
        sb.append(clientRequest);
        sb.append('\'');
        sb.append(strings[4]);
        sb.append(clientMessage);
        sb.append('\'');
        sb.append(strings[9]);
        sb.append(serverStatus);
        sb.append('\'');
        sb.append(strings[5]);
        sb.append(serverMessage);
        sb.append('\'');
        sb.append(strings[7]);
        sb.append(inboundBytes);
        sb.append(strings[8]);
        sb.append(outboundBytes);
        sb.append('}');
        return sb.toString();
    }

    static {
        // Fills the fragment table once at class load. toString looks entries up by index, so
        // reordering them changes its output.
        strings = new String[]{decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars(""))};
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 61;
        return chars;
    }

    // XOR-decodes an entry of the string table with a repeating 5-char key
    private static String decode(char[] chars) {
        for (int length = chars.length, j = 0; length > j; ++j) {
            char c = chars[j];
            switch (j % 5) {
                case 0:
                    chars[j] = (char) (c ^ 55);
                    break;
                case 1:
                    chars[j] = (char) (c ^ 26);
                    break;
                case 2:
                    chars[j] = (char) (c ^ 97);
                    break;
                case 3:
                    chars[j] = (char) (c ^ 71);
                    break;
                default:
                    chars[j] = (char) (c ^ 61);
            }
        }
        return (new String(chars)).intern();
    }
}
