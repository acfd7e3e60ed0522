/*
 * Holds the mutable settings of an FTP server endpoint: welcome message, redirection address, port
 * range, SSL shutdown and client-auth flags for the command and data channels, two timeouts, PASV
 * and bounce blocking flags, cipher suites, protocols, socket buffer sizes and forced data-channel
 * encryption. Four constructors fill it: an all-fields one, a copy constructor that delegates to
 * it, a Map constructor that sends each present entry through the matching setter, and a
 * no-argument one with empty strings and a two-entry protocol list. The static initializer fills
 * the private string table that the no-argument constructor, the timeout setters and toString
 * read, and the JVM runs it before any instance exists.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.net.PortRange;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

import java.util.Map;

public final class FtpConfiguration implements Configuration
{
    /**
     * Map keys read by the Map constructor; each is assigned once in the static initializer.
     */
    public static final String WELCOME_MSG;
    public static final String REDIRECTION_IP;
    public static final String PORT_RANGE;
    public static final String SHUTDOWN_SSL;
    public static final String NEED_CLIENT_AUTH;
    public static final String NEED_CLIENT_AUTH_DATA;
    public static final String CONNECTION_TIMEOUT;
    public static final String DATA_CONNECTION_TIMEOUT;
    public static final String BLOCK_PASV_ATTACK;
    public static final String BLOCK_BOUNCE_ATTACK;

    private String welcomeMessage;
    private String redirectionIp;
    /**
     * May be null: the no-argument constructor never sets it, the Map constructor sets it only
     * when PORT_RANGE is present, and setPortRange stores null without a check.
     */
    private PortRange portRange;
    private boolean shutdownSsl;
    private boolean shutdownDataSsl;
    private boolean commandNeedClientAuth;
    private boolean dataNeedClientAuth;
    /**
     * Both timeouts are checked against 0 only in their setters; the all-fields and copy
     * constructors assign them directly, while the Map constructor goes through the setters.
     */
    private long commandConnectionTimeout;
    private long dataConnectionTimeout;
    private boolean blockPasvAttack;
    private boolean blockBounceAttack;
    /**
     * Stored and returned by reference: neither the constructors nor the getters copy the array,
     * so a caller editing a returned array changes this configuration.
     */
    private String[] cipherSuites;
    private String[] enabledProtocols;
    /**
     * Boxed, so null is a possible value; the Map and no-argument constructors leave both buffer
     * sizes null.
     */
    private Integer receiveBufferSize;
    private Integer sendBufferSize;
    private boolean forceDataChannelEncryption;

    /**
     * Assigns every field as given; only welcomeMessage goes through Assert.notNull here,
     * redirectionIp skips the null check its setter applies, and the timeouts skip their setters'
     * at-least-zero check.
     */
    public FtpConfiguration(String welcomeMessage,
                            String redirectionIp,
                            PortRange portRange,
                            boolean shutdownSsl,
                            boolean shutdownDataSsl,
                            boolean commandNeedClientAuth,
                            boolean dataNeedClientAuth,
                            long commandConnectionTimeout,
                            long dataConnectionTimeout,
                            boolean blockPasvAttack,
                            boolean blockBounceAttack,
                            String[] cipherSuites,
                            String[] enabledProtocols,
                            Integer receiveBufferSize,
                            Integer sendBufferSize,
                            boolean forceDataChannelEncryption)
    {
        Assert.notNull(welcomeMessage);
        this.welcomeMessage = welcomeMessage;
        this.redirectionIp = redirectionIp;
        this.portRange = portRange;
        this.shutdownSsl = shutdownSsl;
        this.shutdownDataSsl = shutdownDataSsl;
        this.commandNeedClientAuth = commandNeedClientAuth;
        this.dataNeedClientAuth = dataNeedClientAuth;
        this.commandConnectionTimeout = commandConnectionTimeout;
        this.dataConnectionTimeout = dataConnectionTimeout;
        this.blockPasvAttack = blockPasvAttack;
        this.blockBounceAttack = blockBounceAttack;
        this.cipherSuites = cipherSuites;
        this.enabledProtocols = enabledProtocols;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        this.forceDataChannelEncryption = forceDataChannelEncryption;
    }

    /**
     * Passes the source's field values to the all-fields constructor, so portRange and both arrays
     * are shared with the source rather than duplicated; a null argument throws
     * NullPointerException on the first field read.
     */
    public FtpConfiguration(FtpConfiguration configuration)
    {
        this(configuration.welcomeMessage, configuration.redirectionIp, configuration.portRange,
             configuration.shutdownSsl, configuration.shutdownDataSsl,
             configuration.commandNeedClientAuth, configuration.dataNeedClientAuth,
             configuration.commandConnectionTimeout, configuration.dataConnectionTimeout,
             configuration.blockPasvAttack, configuration.blockBounceAttack,
             configuration.cipherSuites, configuration.enabledProtocols,
             configuration.receiveBufferSize, configuration.sendBufferSize,
             configuration.forceDataChannelEncryption);
    }

    /**
     * Reads ten keys, casts each value to its expected type and applies only non-null values
     * through the setters, so the setters' checks still run. Settings without a key constant
     * (data-channel SSL shutdown, cipher suites, protocols, buffer sizes, forced encryption), and
     * keys absent from the map, keep Java defaults (null, false or 0), so welcomeMessage is null
     * rather than empty when WELCOME_MSG is missing.
     */
    public FtpConfiguration(Map config)
    {
        // A null map yields an instance with every field at its Java default, not the values the
        // no-argument constructor sets.
        if(config == null){
            return;
        }
        String welcomeMsg = (String) config.get(WELCOME_MSG);
        if(welcomeMsg != null){
            setWelcomeMessage(welcomeMsg);
        }
        String redirIp = (String) config.get(REDIRECTION_IP);
        if(redirIp != null){
            setRedirectionIp(redirIp);
        }
        PortRange portRng = (PortRange) config.get(PORT_RANGE);
        if(portRng != null){
            setPortRange(portRng);
        }
        // The value is unboxed when passed to the boolean setter; the null check above keeps that
        // unboxing from throwing.
        Boolean shutdownSsl = (Boolean) config.get(SHUTDOWN_SSL);
        if(shutdownSsl != null){
            setShutdownSsl(shutdownSsl);
        }
        Boolean commandNeedClientAuth = (Boolean) config.get(NEED_CLIENT_AUTH);
        if(commandNeedClientAuth != null){
            setCommandNeedClientAuth(commandNeedClientAuth);
        }
        Boolean dataNeedClientAuth = (Boolean) config.get(NEED_CLIENT_AUTH_DATA);
        if(dataNeedClientAuth != null){
            setDataNeedClientAuth(dataNeedClientAuth);
        }
        // The cast requires a Long: an Integer 30 stored under this key throws ClassCastException
        // here, while a Long 30 reaches setCommandConnectionTimeout and passes its at-least-zero
        // check.
        Long connectionTimeout = (Long) config.get(CONNECTION_TIMEOUT);
        if(connectionTimeout != null){
            setCommandConnectionTimeout(connectionTimeout);
        }
        Long dataConnectionTimeout = (Long) config.get(DATA_CONNECTION_TIMEOUT);
        if(dataConnectionTimeout != null){
            setDataConnectionTimeout(dataConnectionTimeout);
        }
        Boolean pasvAttack = (Boolean) config.get(BLOCK_PASV_ATTACK);
        if(pasvAttack != null){
            setBlockPasvAttack(pasvAttack);
        }
        Boolean bounceAttack = (Boolean) config.get(BLOCK_BOUNCE_ATTACK);
        if(bounceAttack != null){
            setBlockBounceAttack(bounceAttack);
        }
    }

    public FtpConfiguration()
    {
        // Empty strings rather than null, so these two getters return non-null on a default
        // instance; every other field except enabledProtocols keeps its Java default.
        welcomeMessage = "";
        redirectionIp = "";
        // Builds the protocol list from two entries of the static string table, index 1 before
        // index 0; the Map constructor leaves this field null instead.
        enabledProtocols = new String[]{ stringTable[1], stringTable[0] };
    }

    public String getWelcomeMessage()
    {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage)
    {
        // The null check runs before assignment; setPortRange and the array setters have no such
        // check.
        Assert.notNull(welcomeMessage);
        this.welcomeMessage = welcomeMessage;
    }

    public String getRedirectionIp()
    {
        return redirectionIp;
    }

    public void setRedirectionIp(String redirectionIp)
    {
        Assert.notNull(redirectionIp);
        this.redirectionIp = redirectionIp;
    }

    public PortRange getPortRange()
    {
        return portRange;
    }

    public void setPortRange(PortRange portRange)
    {
        this.portRange = portRange;
    }

    public boolean getShutdownSsl()
    {
        return shutdownSsl;
    }

    public void setShutdownSsl(boolean shutdownSsl)
    {
        this.shutdownSsl = shutdownSsl;
    }

    public boolean getShutdownDataSsl()
    {
        return shutdownDataSsl;
    }

    public void setShutdownDataSsl(boolean shutdownDataSsl)
    {
        this.shutdownDataSsl = shutdownDataSsl;
    }

    public boolean getCommandNeedClientAuth()
    {
        return commandNeedClientAuth;
    }

    public void setCommandNeedClientAuth(boolean commandNeedClientAuth)
    {
        this.commandNeedClientAuth = commandNeedClientAuth;
    }

    public boolean getDataNeedClientAuth()
    {
        return dataNeedClientAuth;
    }

    public void setDataNeedClientAuth(boolean dataNeedClientAuth)
    {
        this.dataNeedClientAuth = dataNeedClientAuth;
    }

    public long getCommandConnectionTimeout()
    {
        return commandConnectionTimeout;
    }

    public void setCommandConnectionTimeout(long commandConnectionTimeout)
    {
        // The check runs before assignment and takes its message from the static string table; 0
        // and any positive value pass.
        Assert.greaterOrEqual(commandConnectionTimeout, 0L, stringTable[2]);
        this.commandConnectionTimeout = commandConnectionTimeout;
    }

    public long getDataConnectionTimeout()
    {
        return dataConnectionTimeout;
    }

    public void setDataConnectionTimeout(long dataConnectionTimeout)
    {
        // Follows the same rule as the command timeout, with its own message entry from the string
        // table.
        Assert.greaterOrEqual(dataConnectionTimeout, 0L, stringTable[19]);
        this.dataConnectionTimeout = dataConnectionTimeout;
    }

    public boolean getBlockPasvAttack()
    {
        return blockPasvAttack;
    }

    public void setBlockPasvAttack(boolean blockPasvAttack)
    {
        this.blockPasvAttack = blockPasvAttack;
    }

    public boolean getBlockBounceAttack()
    {
        return blockBounceAttack;
    }

    public void setBlockBounceAttack(boolean blockBounceAttack)
    {
        this.blockBounceAttack = blockBounceAttack;
    }

    public String[] getCipherSuites()
    {
        return cipherSuites;
    }

    public void setCipherSuites(String[] cipherSuites)
    {
        this.cipherSuites = cipherSuites;
    }

    public String[] getEnabledProtocols()
    {
        return enabledProtocols;
    }

    public void setEnabledProtocols(String[] enabledProtocols)
    {
        this.enabledProtocols = enabledProtocols;
    }

    public Integer getReceiveBufferSize()
    {
        return receiveBufferSize;
    }

    public void setReceiveBufferSize(Integer receiveBufferSize)
    {
        this.receiveBufferSize = receiveBufferSize;
    }

    public Integer getSendBufferSize()
    {
        return sendBufferSize;
    }

    public void setSendBufferSize(Integer sendBufferSize)
    {
        this.sendBufferSize = sendBufferSize;
    }

    public boolean isForceDataChannelEncryption()
    {
        return forceDataChannelEncryption;
    }

    public void setForceDataChannelEncryption(boolean forceDataChannelEncryption)
    {
        this.forceDataChannelEncryption = forceDataChannelEncryption;
    }

    @Override
    public String toString()
    {
        // Alternates label strings from the static table with field values. The welcome and
        // redirection values are each followed by a quote char, the arrays are rendered through
        // ArrayTools.toString, and the text ends with a closing brace.
        return stringTable[17] + welcomeMessage + '\'' + stringTable[7] + redirectionIp + '\'' +
               stringTable[4] + portRange + stringTable[3] + shutdownSsl +
               stringTable[18] + shutdownDataSsl + stringTable[11] + commandNeedClientAuth +
               stringTable[10] + dataNeedClientAuth + stringTable[8] + commandConnectionTimeout +
               stringTable[13] + dataConnectionTimeout + stringTable[16] + blockPasvAttack +
               stringTable[9] + blockBounceAttack + stringTable[12] + ArrayTools.toString(cipherSuites) +
               stringTable[5] + ArrayTools.toString(enabledProtocols) + stringTable[14] + receiveBufferSize +
               stringTable[15] + sendBufferSize + stringTable[6] + forceDataChannelEncryption + '}';
    }

    /**
     * Assigns the ten key constants first and the twenty-entry label table last. Each static final
     * field must be assigned exactly once here, and stringTable is assigned only after all its
     * entries are filled.
     */
    static
    {
        String[] strings = new String[20];
        REDIRECTION_IP = decodeString(toXorChars(""));
        WELCOME_MSG = decodeString(toXorChars(""));
        NEED_CLIENT_AUTH_DATA = decodeString(toXorChars(""));
        PORT_RANGE = decodeString(toXorChars(""));
        BLOCK_BOUNCE_ATTACK = decodeString(toXorChars(""));
        NEED_CLIENT_AUTH = decodeString(toXorChars(""));
        SHUTDOWN_SSL = decodeString(toXorChars(""));
        BLOCK_PASV_ATTACK = decodeString(toXorChars(""));
        DATA_CONNECTION_TIMEOUT = decodeString(toXorChars(""));
        CONNECTION_TIMEOUT = decodeString(toXorChars(""));
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        strings[3] = decodeString(toXorChars(""));
        strings[4] = decodeString(toXorChars(""));
        strings[5] = decodeString(toXorChars(""));
        strings[6] = decodeString(toXorChars(""));
        strings[7] = decodeString(toXorChars(""));
        strings[8] = decodeString(toXorChars(""));
        strings[9] = decodeString(toXorChars(""));
        strings[10] = decodeString(toXorChars(""));
        strings[11] = decodeString(toXorChars(""));
        strings[12] = decodeString(toXorChars(""));
        strings[13] = decodeString(toXorChars(""));
        strings[14] = decodeString(toXorChars(""));
        strings[15] = decodeString(toXorChars(""));
        strings[16] = decodeString(toXorChars(""));
        strings[17] = decodeString(toXorChars(""));
        strings[18] = decodeString(toXorChars(""));
        strings[19] = decodeString(toXorChars(""));
        stringTable = strings;
    }

    // First step of undoing the string obfuscation: one-char strings get an extra XOR.
    private static char[] toXorChars(String s)
    {
        // toCharArray returns a fresh array, so the in-place XORs here and in decodeString never
        // alter the argument string.
        final char[] chars = s.toCharArray();
        if(chars.length < 2)
        {
            // Only a one-char input takes this path: its char is XORed with 16 here and again by
            // decodeString with the index-0 key, so it gets two XORs in total.
            chars[0] = (char) (chars[0] ^ 16);
        }
        return chars;
    }

    // XORs each char with a key chosen by its position modulo 5.
    private static String decodeString(final char[] chars)
    {
        final int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            // The nested conditional picks the key by i % 5: 0 gives 105, 1 gives 80, 2 gives 2, 3
            // gives 32 and 4 gives 16; for example, index 7 has 7 % 5 = 2 and is XORed with 2.
            chars[i] = (char)(chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 16 : 32 : 2 : 80 : 105));
        }
        // Interning makes each result the canonical String instance, so equal texts built by the
        // static initializer share one object.
        return new String(chars).intern();
    }

    /**
     * Filled once by the static initializer; entries 0 to 19 are read by the no-argument
     * constructor, the timeout setters and toString.
     */
    private static final String[] stringTable;

}
