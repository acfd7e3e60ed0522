package com.elrorio.inet.mft;

import com.elrorio.util.Parameters;

import java.util.List;

public class ServerStatistics {

    private long uptime;
    private long maxMemory;
    private long usedMemory;
    private int threads;
    private int managementConnections;
    private List<DomainStatistics> domainStatistics;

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
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars(""))};
    }

    public ServerStatistics(long uptime, long maxMemory,
                            long usedMemory, int threads,
                            int managementConnections,
                            List<DomainStatistics> domainStatistics) {

        Parameters.assertGreaterOrEqual(uptime, 0L, labels[2]);
        this.uptime = uptime;

        Parameters.assertGreaterOrEqual(maxMemory, 0L, labels[0]);
        this.maxMemory = maxMemory;

        Parameters.assertGreaterOrEqual(usedMemory, 0L, labels[1]);
        this.usedMemory = usedMemory;

        Parameters.assertGreaterOrEqual(threads, 0L, labels[4]);
        this.threads = threads;

        Parameters.assertGreaterOrEqual(managementConnections, 0L, labels[3]);
        this.managementConnections = managementConnections;

        Parameters.assertNotNull(domainStatistics);
        this.domainStatistics = domainStatistics;
    }

    public ServerStatistics() {}

    public long getUptime() {
        return uptime;
    }

    public void setUptime(long uptime) {

        Parameters.assertGreaterOrEqual(uptime, 0L, labels[2]);
        this.uptime = uptime;
    }

    public long getMaxMemory() {
        return maxMemory;
    }

    public void setMaxMemory(long maxMemory) {

        Parameters.assertGreaterOrEqual(maxMemory, 0L, labels[0]);
        this.maxMemory = maxMemory;
    }

    public long getUsedMemory() {
        return usedMemory;
    }

    public void setUsedMemory(long usedMemory) {

        Parameters.assertGreaterOrEqual(usedMemory, 0L, labels[1]);
        this.usedMemory = usedMemory;
    }

    public int getThreads() {
        return threads;
    }

    public void setThreads(int threads) {

        Parameters.assertGreaterOrEqual(threads, 0L, labels[4]);
        this.threads = threads;
    }

    public int getManagementConnections() {
        return managementConnections;
    }

    public void setManagementConnections(int managementConnections) {

        Parameters.assertGreaterOrEqual(managementConnections, 0L, labels[3]);
        this.managementConnections = managementConnections;
    }

    public List<DomainStatistics> getDomainStatistics() {
        return domainStatistics;
    }

    public void setDomainStatistics(List<DomainStatistics> domainStatistics) {

        Parameters.assertNotNull(domainStatistics);
        this.domainStatistics = domainStatistics;
    }

    @Override
    public String toString() {

        return labels[6] +
            uptime + labels[10] +
            maxMemory + labels[8] +
            usedMemory + labels[5] +
            threads + labels[7] +
            managementConnections + labels[9] +
            domainStatistics + '}';
    }

    private static char[] toScrambledChars(String str) {

        char[] chars = str.toCharArray();
        chars[0] ^= chars.length < 2 ? 0x39 : 0;

        return chars;
    }

    private static String unscrambleString(char[] chars) {

        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0
                ? '\u001D'
                : i % 5 == 1
                ? 't'
                : i % 5 == 2
                ? '\u000E'
                : i % 5 == 3
                ? '\u001A'
                : '9';
        }

        return new String(chars).intern();
    }

}
