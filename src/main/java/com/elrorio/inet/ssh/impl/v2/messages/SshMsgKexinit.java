package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.event.EventHandler;

import java.security.SecureRandom;

/**
 * This message contains information about all possible algorithms. It is sent by both, client and server when key-exchange
 * process has started.
 */
public final class SshMsgKexinit extends SshMsg {

    /** Cookie length */
    public static final int COOKIE_LENGTH = 16;

    private final byte[] cookie;
    private final byte[] kexAlgorithms;
    private final byte[] serverHostKeyAlgorithms;
    private final byte[] clientServerEncryptionAlgorithms;
    private final byte[] serverClientEncryptionAlgorithms;
    private final byte[] clientServerMacAlgorithms;
    private final byte[] serverClientMacAlgorithms;
    private final byte[] clientServerCompressionAlgorithms;
    private final byte[] serverClientCompressionAlgorithms;
    private final byte[] clientServerLanguages;
    private final byte[] serverClientLanguages;
    private final boolean firstKexPacketFollows;
    private final long reserved;

    private static final String[] strings = { decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")) };

    private static byte[] randomCookie() {
        byte[] cookie = new byte[COOKIE_LENGTH];
        new SecureRandom().nextBytes(cookie);
        return cookie;
    }

    /**
     * Constructor. Any data passed in is stored internally as is.
     * @param connectionContext connection context.
     * @param cookie random cookie.
     * @param kexAlgorithms KEX algorithms.
     * @param serverHostKeyAlgorithms server host key algorithms.
     * @param clientServerEncryptionAlgorithms client-server encryption algorithms.
     * @param serverClientEncryptionAlgorithms server-client encryption algorithms.
     * @param clientServerMacAlgorithms client-server MAC algorithms.
     * @param serverClientMacAlgorithms server-client MAC algorithms.
     * @param clientServerCompressionAlgorithms client-server compression algorithms.
     * @param serverClientCompressionAlgorithms server-client compression algorithms.
     * @param clientServerLanguages client-server languages.
     * @param serverClientLanguages server-client languages.
     * @param firstKexPacketFollows "first key-exchange packet follows" flag.
     * @param reserved 32-bit unsigned integer, reserved for future extensions.
     */
    public SshMsgKexinit(ConnectionContext connectionContext, byte[] cookie, byte[] kexAlgorithms,
        byte[] serverHostKeyAlgorithms, byte[] clientServerEncryptionAlgorithms,
        byte[] serverClientEncryptionAlgorithms, byte[] clientServerMacAlgorithms,
        byte[] serverClientMacAlgorithms, byte[] clientServerCompressionAlgorithms,
        byte[] serverClientCompressionAlgorithms, byte[] clientServerLanguages,
        byte[] serverClientLanguages, boolean firstKexPacketFollows, long reserved) {
        super(connectionContext);
        this.cookie = cookie;
        this.kexAlgorithms = kexAlgorithms;
        this.serverHostKeyAlgorithms = serverHostKeyAlgorithms;
        this.clientServerEncryptionAlgorithms = clientServerEncryptionAlgorithms;
        this.serverClientEncryptionAlgorithms = serverClientEncryptionAlgorithms;
        this.clientServerMacAlgorithms = clientServerMacAlgorithms;
        this.serverClientMacAlgorithms = serverClientMacAlgorithms;
        this.clientServerCompressionAlgorithms = clientServerCompressionAlgorithms;
        this.serverClientCompressionAlgorithms = serverClientCompressionAlgorithms;
        this.clientServerLanguages = clientServerLanguages;
        this.serverClientLanguages = serverClientLanguages;
        this.firstKexPacketFollows = firstKexPacketFollows;
        this.reserved = reserved;
    }

    /**
     * Constructor.
     * @param connectionContext connection context.
     * @param kexAlgorithms KEX algorithms.
     * @param serverHostKeyAlgorithms server host key algorithms.
     * @param clientServerEncryptionAlgorithms client-server encryption algorithms.
     * @param serverClientEncryptionAlgorithms server-client encryption algorithms.
     * @param clientServerMacAlgorithms client-server MAC algorithms.
     * @param serverClientMacAlgorithms server-client MAC algorithms.
     * @param clientServerCompressionAlgorithms client-server compression algorithms.
     * @param serverClientCompressionAlgorithms server-client compression algorithms.
     * @param clientServerLanguages client-server languages.
     * @param serverClientLanguages server-client languages.
     * @param firstKexPacketFollows "first key-exchange packet follows" flag.
     * @param reserved 32-bit unsigned integer, reserved for future extensions.
     */
    public SshMsgKexinit(ConnectionContext connectionContext, String[] kexAlgorithms, String[] serverHostKeyAlgorithms,
        String[] clientServerEncryptionAlgorithms, String[] serverClientEncryptionAlgorithms,
        String[] clientServerMacAlgorithms, String[] serverClientMacAlgorithms,
        String[] clientServerCompressionAlgorithms, String[] serverClientCompressionAlgorithms,
        String[] clientServerLanguages, String[] serverClientLanguages, boolean firstKexPacketFollows,
        long reserved) {
        this(connectionContext, randomCookie(), SshNameList.toByteArray(kexAlgorithms),
            SshNameList.toByteArray(serverHostKeyAlgorithms),
            SshNameList.toByteArray(clientServerEncryptionAlgorithms),
            SshNameList.toByteArray(serverClientEncryptionAlgorithms),
            SshNameList.toByteArray(clientServerMacAlgorithms),
            SshNameList.toByteArray(serverClientMacAlgorithms),
            SshNameList.toByteArray(clientServerCompressionAlgorithms),
            SshNameList.toByteArray(serverClientCompressionAlgorithms),
            SshNameList.toByteArray(clientServerLanguages), SshNameList.toByteArray(serverClientLanguages),
            firstKexPacketFollows, reserved);
    }

    /**
     * Returns cookie.
     * @return cookie.
     */
    public byte[] getCookie() {
        return cookie;
    }

    /**
     * Returns KEX algorithms.
     * @return KEX algorithms.
     */
    public byte[] getKexAlgorithms() {
        return kexAlgorithms;
    }

    public String[] getKexAlgorithmsList() {
        return SshNameList.toStringArray(kexAlgorithms);
    }

    /**
     * Returns server host key algorithms.
     * @return server host key algorithms.
     */
    public byte[] getServerHostKeyAlgorithms() {
        return serverHostKeyAlgorithms;
    }

    public String[] getServerHostKeyAlgorithmsList() {
        return SshNameList.toStringArray(serverHostKeyAlgorithms);
    }

    /**
     * Returns client-server encryption algorithms.
     * @return client-server encryption algorithms.
     */
    public byte[] getClientServerEncryptionAlgorithms() {
        return clientServerEncryptionAlgorithms;
    }

    public String[] getClientServerEncryptionAlgorithmsList() {
        return SshNameList.toStringArray(clientServerEncryptionAlgorithms);
    }

    /**
     * Returns server-client encryption algorithms.
     * @return server-client encryption algorithms.
     */
    public byte[] getServerClientEncryptionAlgorithms() {
        return serverClientEncryptionAlgorithms;
    }

    public String[] getServerClientEncryptionAlgorithmsList() {
        return SshNameList.toStringArray(serverClientEncryptionAlgorithms);
    }

    /**
     * Returns client-server MAC algorithms.
     * @return client-server MAC algorithms.
     */
    public byte[] getClientServerMacAlgorithms() {
        return clientServerMacAlgorithms;
    }

    public String[] getClientServerMacAlgorithmsList() {
        return SshNameList.toStringArray(clientServerMacAlgorithms);
    }

    /**
     * Returns server-client MAC algorithms.
     * @return server-client MAC algorithms.
     */
    public byte[] getServerClientMacAlgorithms() {
        return serverClientMacAlgorithms;
    }

    public String[] getServerClientMacAlgorithmsList() {
        return SshNameList.toStringArray(serverClientMacAlgorithms);
    }

    /**
     * Returns client-server compression algorithms.
     * @return client-server compression algorithms.
     */
    public byte[] getClientServerCompressionAlgorithms() {
        return clientServerCompressionAlgorithms;
    }

    public String[] getClientServerCompressionAlgorithmsList() {
        return SshNameList.toStringArray(clientServerCompressionAlgorithms);
    }

    /**
     * Returns server-client compression algorithms.
     * @return server-client compression algorithms.
     */
    public byte[] getServerClientCompressionAlgorithms() {
        return serverClientCompressionAlgorithms;
    }

    public String[] getServerClientCompressionAlgorithmsList() {
        return SshNameList.toStringArray(serverClientCompressionAlgorithms);
    }

    /**
     * Returns client-server languages.
     * @return client-server languages.
     */
    public byte[] getClientServerLanguages() {
        return clientServerLanguages;
    }

    public String[] getClientServerLanguagesList() {
        return SshNameList.toStringArray(clientServerLanguages);
    }

    /**
     * Returns server-client languages.
     * @return server-client languages.
     */
    public byte[] getServerClientLanguages() {
        return serverClientLanguages;
    }

    public String[] getServerClientLanguagesList() {
        return SshNameList.toStringArray(serverClientLanguages);
    }

    /**
     * Returns "first key-exchange packet follows" flag.
     * @return "first key-exchange packet follows" flag.
     */
    public boolean isFirstKexPacketFollows() {
        return firstKexPacketFollows;
    }

    /**
     * Returns 32-bit unsigned integer, reserved for future extensions.
     * @return 32-bit unsigned integer, reserved for future extensions.
     */
    public long getReserved() {
        return reserved;
    }

    /**
     * Returns the name of this message.
     * @return The name of this message.
     */
    public String getName() {
        return strings[13];
    }

    /**
     * Returns the name and its parameters of this message.
     * @return The name and its parameters of this message.
     */
    public String getParametersString() {
        return strings[2] + id + strings[4] + SshNameList.toString(kexAlgorithms) + strings[1] +
            SshNameList.toString(serverHostKeyAlgorithms) + strings[10] + SshNameList.toString(clientServerEncryptionAlgorithms) + strings[7] + SshNameList.toString(serverClientEncryptionAlgorithms)
            + strings[5] + SshNameList.toString(clientServerMacAlgorithms) + strings[11] + SshNameList.toString(serverClientMacAlgorithms) + strings[3] + SshNameList.toString(clientServerCompressionAlgorithms) + strings[6] + SshNameList.toString(serverClientCompressionAlgorithms)
            + strings[12] + SshNameList.toString(clientServerLanguages) + strings[0] + SshNameList.toString(serverClientLanguages) + strings[8] + firstKexPacketFollows + strings[9] + reserved;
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
        void handle(SshMsgKexinit msg);
    }

    private static char[] prepare(String ptr) {
        char[] ptr2 = ptr.toCharArray();
        if (ptr2.length < 2)
            ptr2[0] ^= 69;
        return ptr2;
    }

    private static String decrypt(char[] ptr) {
        for (int i = 0, end = ptr.length; i < end; ++i) {
            ptr[i] ^= (char) (i % 5 > 3 ? 69 : i % 5 > 2 ? 77 : i % 5 > 1 ? 118 : i % 5 > 0 ? 118 : 77);
        }
        return new String(ptr).intern();
    }
}
