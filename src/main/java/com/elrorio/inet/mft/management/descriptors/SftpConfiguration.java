package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

import java.util.Map;

public class SftpConfiguration implements Configuration {

    public static final String STARTUP_BANNER;
    public static final String SOFTWARE_VERSION;
    public static final String AUTH_BANNER;
    public static final String SUPPORTED_KEXES;
    public static final String SUPPORTED_CIPHERS;
    public static final String SUPPORTED_MACS;
    public static final String SUPPORTED_COMPRESSIONS;
    public static final String CONNECTION_TIMEOUT;
    private static final String[] decodedStrings;
    static {
        STARTUP_BANNER = xorDecode(toXorChars(""));
        SUPPORTED_COMPRESSIONS = xorDecode(toXorChars(""));
        AUTH_BANNER = xorDecode(toXorChars(""));
        SOFTWARE_VERSION = xorDecode(toXorChars(""));
        CONNECTION_TIMEOUT = xorDecode(toXorChars(""));
        SUPPORTED_CIPHERS = xorDecode(toXorChars(""));
        SUPPORTED_MACS = xorDecode(toXorChars(""));
        SUPPORTED_KEXES = xorDecode(toXorChars(""));
        String[] strings = new String[16];
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        strings[4] = xorDecode(toXorChars(""));
        strings[5] = xorDecode(toXorChars(""));
        strings[6] = xorDecode(toXorChars(""));
        strings[7] = xorDecode(toXorChars(""));
        strings[8] = xorDecode(toXorChars(""));
        strings[9] = xorDecode(toXorChars(""));
        strings[10] = xorDecode(toXorChars(""));
        strings[11] = xorDecode(toXorChars(""));
        strings[12] = xorDecode(toXorChars(""));
        strings[13] = xorDecode(toXorChars(""));
        strings[14] = xorDecode(toXorChars(""));
        strings[15] = xorDecode(toXorChars(""));
        decodedStrings = strings;
    }

    private String startupBanner;
    private String softwareVersion;
    private String authBanner;
    private String[] supportedKexes;
    private String[] supportedCiphers;
    private String[] supportedMacs;
    private String[] supportedCompressions;
    private long connectionTimeout;
    private Integer receiveBufferSize;
    private Integer sendBufferSize;

    /**
     * Detailed constructor.
     * Parameter <tt>connectionTimeout</tt> must be greater or equal to 0.
     *
     * @param startupBanner the startup banner to set; cannot be <tt>null</tt>.
     * @param softwareVersion the local version identifier to set; cannot be <tt>null</tt>.
     * @param authBanner the authentication banner to set; cannot be <tt>null</tt>.
     * @param supportedKexes the array of supported kexes; cannot be <tt>null</tt> or empty.
     * @param supportedCiphers the array of supported ciphers; cannot be <tt>null</tt> or empty.
     * @param supportedMacs the array of supported macs; cannot be <tt>null</tt> or empty.
     * @param supportedCompressions the array of supported compressions; cannot be <tt>null</tt> or empty.
     * @param connectionTimeout the connection timeout; cannot be negative.
     * @param receiveBufferSize the receive buffer size; may be <tt>null</tt>.
     * @param sendBufferSize the send buffer size; may be <tt>null</tt>.
     */
    public SftpConfiguration(String startupBanner, String softwareVersion,
                             String authBanner, String[] supportedKexes, String[] supportedCiphers,
                             String[] supportedMacs, String[] supportedCompressions,
                             long connectionTimeout, Integer receiveBufferSize, Integer sendBufferSize) {
        setStartupBanner(startupBanner);
        setSoftwareVersion(softwareVersion);
        setAuthBanner(authBanner);
        setSupportedKexes(supportedKexes);
        setSupportedCiphers(supportedCiphers);
        setSupportedMacs(supportedMacs);
        setSupportedCompressions(supportedCompressions);
        setConnectionTimeout(connectionTimeout);
        setReceiveBufferSize(receiveBufferSize);
        setSendBufferSize(sendBufferSize);
    }

    /**
     * Copy constructor.
     * Note that the source configuration is unchanged.
     *
     * @param other the configuration to copy; cannot be <tt>null</tt>.
     */
    public SftpConfiguration(SftpConfiguration other) {
        startupBanner = other.getStartupBanner();
        softwareVersion = other.getSoftwareVersion();
        authBanner = other.getAuthBanner();
        supportedKexes = other.getSupportedKexes();
        supportedCiphers = other.getSupportedCiphers();
        supportedMacs = other.getSupportedMacs();
        supportedCompressions = other.getSupportedCompressions();
        connectionTimeout = other.getConnectionTimeout();
        receiveBufferSize = other.getReceiveBufferSize();
        sendBufferSize = other.getSendBufferSize();
    }

    /**
     * Overriding copy constructor.
     * Note that the source configuration is unchanged.
     *
     * @param other the configuration to copy; cannot be <tt>null</tt>.
     * @param overrideValues dictionary of values to override; may be <tt>null</tt>
     *  if there is nothing to override. The following keys are used:
     *  <ul>
     *    <li>STARTUP_BANNER: a string value;</li>
     *    <li>SOFTWARE_VERSION: a string value;</li>
     *    <li>AUTH_BANNER: a string value;</li>
     *    <li>SUPPORTED_KEXES: a string array value;</li>
     *    <li>SUPPORTED_CIPHERS: a string array value;</li>
     *    <li>SUPPORTED_MACS: a string array value;</li>
     *    <li>SUPPORTED_COMPRESSIONS: a string array value;</li>
     *    <li>CONNECTION_TIMEOUT: a long value;</li>
     *  </ul>
     */
    public SftpConfiguration(SftpConfiguration other, Map overrideValues) {
        this(other);
        if (overrideValues == null) {
            return;
        }

        String startupBanner = (String)overrideValues.get(STARTUP_BANNER);
        if (startupBanner != null) {
            setStartupBanner(startupBanner);
        }
        String softwareVersion = (String)overrideValues.get(SOFTWARE_VERSION);
        if (softwareVersion != null) {
            setSoftwareVersion(softwareVersion);
        }
        String authBanner = (String)overrideValues.get(AUTH_BANNER);
        if (authBanner != null) {
            setAuthBanner(authBanner);
        }
        String[] kexes = (String[])overrideValues.get(SUPPORTED_KEXES);
        if (kexes != null) {
            setSupportedKexes(kexes);
        }
        String[] ciphers = (String[])overrideValues.get(SUPPORTED_CIPHERS);
        if (ciphers != null) {
            setSupportedCiphers(ciphers);
        }
        String[] macs = (String[])overrideValues.get(SUPPORTED_MACS);
        if (macs != null) {
            setSupportedMacs(macs);
        }
        String[] compressions = (String[])overrideValues.get(SUPPORTED_COMPRESSIONS);
        if (compressions != null) {
            setSupportedCompressions(compressions);
        }
        Long connectionTimeout = (Long)overrideValues.get(CONNECTION_TIMEOUT);
        if (connectionTimeout != null) {
            setConnectionTimeout(connectionTimeout.longValue());
        }
    }

    /**
     * Empty constructor.
     * Default constructor properties are defined as follows:
     * <ul>
     *   <li>startupBanner set to an empty String;</li>
     *   <li>softwareVersion set to a default software version;</li>
     *   <li>authBanner set to an empty String;</li>
     *   <li>supportedKexes set to an empty String array;</li>
     *   <li>supportedCiphers set to an empty String array;</li>
     *   <li>supportedMacs set to an empty String array;</li>
     *   <li>supportedCompressions set to an empty String array;</li>
     *   <li>connectionTimeout set to zero;</li>
     *   <li>receiveBufferSize set to <tt>null</tt>;</li>
     *   <li>sendBufferSize set to <tt>null</tt>.</li>
     * </ul>
     */
    public SftpConfiguration() {
        startupBanner = "";
        softwareVersion = decodedStrings[1];
        authBanner = "";
        supportedKexes = new String[0];
        supportedCiphers = new String[0];
        supportedMacs = new String[0];
        supportedCompressions = new String[0];
    }

    public String getStartupBanner() {
        return startupBanner;
    }

    public void setStartupBanner(String startupBanner) {
        Assert.notNull(startupBanner);
        this.startupBanner = startupBanner;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        Assert.notNull(softwareVersion);
        this.softwareVersion = softwareVersion;
    }

    public String getAuthBanner() {
        return authBanner;
    }

    public void setAuthBanner(String authBanner) {
        Assert.notNull(authBanner);
        this.authBanner = authBanner;
    }

    public String[] getSupportedKexes() {
        return supportedKexes;
    }

    public void setSupportedKexes(String[] supportedKexes) {
        Assert.greater(supportedKexes.length, 0L, decodedStrings[3]);
        this.supportedKexes = supportedKexes;
    }

    public String[] getSupportedCiphers() {
        return supportedCiphers;
    }

    public void setSupportedCiphers(String[] supportedCiphers) {
        Assert.greater(supportedCiphers.length, 0L, decodedStrings[5]);
        this.supportedCiphers = supportedCiphers;
    }

    public String[] getSupportedMacs() {
        return supportedMacs;
    }

    public void setSupportedMacs(String[] supportedMacs) {
        Assert.greater(supportedMacs.length, 0L, decodedStrings[2]);
        this.supportedMacs = supportedMacs;
    }

    public String[] getSupportedCompressions() {
        return supportedCompressions;
    }

    public void setSupportedCompressions(String[] supportedCompressions) {
        Assert.greater(supportedCompressions.length, 0L, decodedStrings[4]);
        this.supportedCompressions = supportedCompressions;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        Assert.greaterOrEqual(connectionTimeout, 0L, decodedStrings[0]);
        this.connectionTimeout = connectionTimeout;
    }

    public Integer getReceiveBufferSize() {
        return receiveBufferSize;
    }

    public void setReceiveBufferSize(Integer receiveBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
    }

    public Integer getSendBufferSize() {
        return sendBufferSize;
    }

    public void setSendBufferSize(Integer sendBufferSize) {
        this.sendBufferSize = sendBufferSize;
    }

    @Override
    public String toString() {
        return decodedStrings[6] + startupBanner + '\'' +
                decodedStrings[10] + softwareVersion + '\'' +
                decodedStrings[12] + authBanner + '\'' +
                decodedStrings[8] + ArrayTools.toString(supportedKexes) +
                decodedStrings[9] + ArrayTools.toString(supportedCiphers) +
                decodedStrings[15] + ArrayTools.toString(supportedMacs) +
                decodedStrings[11] + ArrayTools.toString(supportedCompressions) +
                decodedStrings[14] + connectionTimeout +
                decodedStrings[7] + receiveBufferSize +
                decodedStrings[13] + sendBufferSize +
                '}';
    }

    private static String xorDecode(char[] chars) {

        int size = chars.length;
        for(int i=0; size>i; ++i) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 0x71;
                    break;
                case 1:
                    key = 0x09;
                    break;
                case 2:
                    key = 0x1B;
                    break;
                case 3:
                    key = 0x10;
                    break;
                default:
                    key = 0x6D;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6D;
        }
        return chars;
    }

}
