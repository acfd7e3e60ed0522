package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * This message causes immediate termination of the connection.
 */
public final class SshMsgDisconnect extends SshMsg {

    /** Host not allowed to connect */
    public static final int HOST_NOT_ALLOWED_TO_CONNECT = 1;

    /** Protocol error */
    public static final int PROTOCOL_ERROR = 2;

    /** Key exchange failed */
    public static final int KEY_EXCHANGE_FAILED = 3;

    /** RESERVED */
    public static final int RESERVED = 4;

    /** MAC Error */
    public static final int MAC_ERROR = 5;

    /** Compression Error */
    public static final int COMPRESSION_ERROR = 6;

    /** Service not available */
    public static final int SERVICE_NOT_AVAILABLE = 7;

    /** Protocol version not supported */
    public static final int PROTOCOL_VERSION_NOT_SUPPORTED = 8;

    /** Host key not verifiable */
    public static final int HOST_KEY_NOT_VERIFIABLE = 9;

    /** Connection lost */
    public static final int CONNECTION_LOST = 10;

    /** By application */
    public static final int BY_APPLICATION = 11;

    /** Too many connections */
    public static final int TOO_MANY_CONNECTIONS = 12;

    /** Auth canceled by user */
    public static final int AUTH_CANCELLED_BY_USER = 13;

    /** No more auth methods available */
    public static final int NO_MORE_AUTH_METHODS_AVAILABLE = 14;

    /** Illegal user name */
    public static final int ILLEGAL_USER_NAME = 15;

    private final int reasonCode;
    private final byte[] description;
    private final byte[] tag;

    private static final String[] strings = { decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")) };

    /**
     * Constructor. Any data retrieved stored internally as is.
     * @param connectionContext connection context
     * @param reasonCode reason code
     * @param description description
     * @param tag language tag
     */
    public SshMsgDisconnect(ConnectionContext connectionContext, int reasonCode, byte[] description, byte[] tag) {
        super(connectionContext);
        this.reasonCode = reasonCode;
        this.description = description;
        this.tag = tag;
    }

    /**
     * Constructor.
     * @param connectionContext  connection context
     * @param reasonCode reason code
     * @param description description
     * @param tag language tag
     */
    public SshMsgDisconnect(ConnectionContext connectionContext, int reasonCode,
        String description, String tag) {
        this(connectionContext, reasonCode, StringTools.encode(description, strings[0]),
            StringTools.encode(tag, strings[0]));
    }

     /**
     * Returns reason code.
     * @return reason code.
     */
    public int getReasonCode() {
        return reasonCode;
    }

    /**
     * Returns description.
     * @return description.
     */
    public byte[] getDescription() {
        return description;
    }

    /**
     * Returns string-formatted description.
     * @return String-formatted description.
     */
    public String getDescriptionString() {
        return StringTools.decode(description, strings[0]);
    }

    /**
     * Returns language tag.
     * @return language tag.
     */
    public byte[] getTag() {
        return tag;
    }

    /**
     * Returns string-formatted language tag.
     * @return string-formatted language tag.
     */
    public String getTagString() {
        return StringTools.decode(tag, strings[0]);
    }

    /**
     * Returns the name of this message.
     * @return The name of this message.
     */
    public String getName() {
        return strings[1];
    }

    /**
     * Returns the name and its parameters of this message packet.
     * @return The name and its parameters of this message packet.
     */
    public String getParametersString() {
        return strings[5] + id + strings[4] + reasonCode + strings[3] + getDescriptionString() + strings[2] + getTagString();
    }

    /**
     * Accepts handler.
     *
     * @param eventHandler handler.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * Dispatching event handler.
     */
    public interface Handler extends EventHandler {

        /**
         * Handle event.
         * @param msg message.
         */
        void handle(SshMsgDisconnect msg);
    }

    private static char[] prepare(String ptr) {
        char[] ptr2 = ptr.toCharArray();
        if (ptr2.length < 2)
            ptr2[0] ^= 47;
        return ptr2;
    }

    private static String decrypt(char[] ptr) {
        for (int i = 0, end = ptr.length; i < end; ++i) {
            ptr[i] ^= (char) (i % 5 > 3 ? 47 : i % 5 > 2 ? 95 : i % 5 > 1 ? 116 : i % 5 > 0 ? 71 : 119);
        }
        return new String(ptr).intern();
    }
}
