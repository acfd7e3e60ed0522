package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.net.NetTools;

@SuppressObfuscation
public class ServerManagementServiceConfiguration {

    private String host;
    private int port;
    private long connectionTimeoutMillis;

    private static final String[] labels;

    static {
        labels = new String[]{
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars(""))};
    }

    public ServerManagementServiceConfiguration(
        String host, int port, long connectionTimeoutMillis) {

        Assert.notNull(host);
        this.host = host;

        Assert.isValidPort(port);
        this.port = port;

        Assert.greaterOrEqual(connectionTimeoutMillis, 0L, labels[3]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    public ServerManagementServiceConfiguration() {}

    public String getHost() {
        return host;
    }

    public void setHost(String host) {

        Assert.notNull(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {

        Assert.isValidPort(port);
        this.port = port;
    }

    public long getConnectionTimeoutMillis() {
        return connectionTimeoutMillis;
    }

    public void setConnectionTimeoutMillis(long connectionTimeoutMillis) {

        Assert.greaterOrEqual(connectionTimeoutMillis, 0L, labels[3]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    public boolean isSameBinding(ServerManagementServiceConfiguration config) {
        return NetTools.sameBinding(host, port, config.host, config.port);
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ServerManagementServiceConfiguration config =
            (ServerManagementServiceConfiguration) obj;

        return connectionTimeoutMillis == config.connectionTimeoutMillis &&
            port == config.port &&
            host.equals(config.host);
    }

    @Override
    public int hashCode() {

        int hash = 31 * host.hashCode() + port;
        hash = 31 * hash + (int) (connectionTimeoutMillis ^
            (connectionTimeoutMillis >>> 32));

        return hash;
    }

    @Override
    public String toString() {

        return labels[1] +
            host + '\'' +
            labels[0] +
            port + labels[2] +
            connectionTimeoutMillis + '}';
    }

    private static char[] toScrambledChars(String str) {

        char[] chars = str.toCharArray();
        chars[0] ^= chars.length < 2 ? 0x78 : 0;

        return chars;
    }

    private static String unscrambleString(char[] chars) {

        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0
                ? '%'
                : i % 5 == 1
                ? '\b'
                : i % 5 == 2
                ? '\u001A'
                : i % 5 == 3
                ? '\u0005'
                : 'x';
        }

        return new String(chars).intern();
    }

}
