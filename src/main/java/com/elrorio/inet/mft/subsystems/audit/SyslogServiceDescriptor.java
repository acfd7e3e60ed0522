/*
 * Holds the settings for a syslog target: host, port, facility code and process name. Both
 * constructors go through the setters, so the same validation applies to every value. Equality
 * uses NetTools.sameBinding for host and port, plus the facility code and process name. toString
 * returns a fixed text from the strings table.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.net.NetTools;

@SuppressObfuscation
public class SyslogServiceDescriptor implements ServiceDescriptor {

    /**
     * Standard syslog port over UDP.
     */
    public static final int DEFAULT_PORT = 514;

    private String host;
    private int port;
    private int facilityCode;
    private String processName;
    private static final String[] strings = {
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
    };

    public SyslogServiceDescriptor() {
        // Defaults to port 514, the User facility code and a process name taken from the strings
        // table.
        this("", DEFAULT_PORT, SyslogFacility.User.code(), strings[3]);
    }

    public SyslogServiceDescriptor(String host, int port, int facilityCode, String processName) {
        setHost(host);
        setPort(port);
        setFacilityCode(facilityCode);
        setProcessName(processName);
    }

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

    public int getFacilityCode() {
        return facilityCode;
    }

    public void setFacilityCode(int facilityCode) {
        // Syslog facilities are numbered 0 to 23, so a value such as 24 or -1 fails this check.
        Assert.inRangeInclusive(facilityCode, 0L, 23L, strings[2]);
        this.facilityCode = facilityCode;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        // Names of 0 to 32 characters are accepted. A null name throws NullPointerException from
        // length before the range check runs.
        Assert.inRangeInclusive(processName.length(), 0L, 32L, strings[1]);
        this.processName = processName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a plain descriptor.
        if (o == null || getClass() != o.getClass()) return false;
        SyslogServiceDescriptor that = (SyslogServiceDescriptor) o;
        return NetTools.sameBinding(this.getHost(), this.getPort(), that.getHost(), that.getPort()) &&
               facilityCode == that.facilityCode &&
               processName.equals(that.processName)
        ;
    }

    @Override
    public int hashCode() {
        int result = host.hashCode();
        result = 31 * result + port;
        result = 31 * result + facilityCode;
        result = 31 * result + processName.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Every instance returns the same text, whatever its field values.
        return strings[0];
    }
    private static char[] toXorChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) {
            cc[0] ^= 11;
        }
        return cc;
    }
    private static String decode(char[] cc) {
        for (int i = 0, l = cc.length; i < l; i++) {
            cc[i] ^= (char) switch (i % 5) {
                case 0 -> 67;
                case 1 -> 15;
                case 2 -> 108;
                case 3 -> 90;
                default -> 11;
            };
        }
        return new String(cc).intern();
    }
}
