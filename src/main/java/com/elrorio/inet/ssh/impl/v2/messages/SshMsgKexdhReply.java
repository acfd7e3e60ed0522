package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

import java.math.BigInteger;

/**
 * This is typical KEX reply message. It contains the server's host key, DH's 'f' value and the signature.
 */
public final class SshMsgKexdhReply extends SshMsg {

    private final byte[] serverHostKey;
    private final byte[] dhF;
    private final byte[] signature;

    private static final String[] strings = { decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")) };

    /**
     * Constructor.
     * @param connectionContext connection context.
     * @param serverHostKey server host key
     * @param dhF server 'F' participant key
     * @param signature signature
     */
    public SshMsgKexdhReply(ConnectionContext connectionContext, byte[] serverHostKey, byte[] dhF,
        byte[] signature) {
        super(connectionContext);
        this.serverHostKey = serverHostKey;
        this.dhF = dhF;
        this.signature = signature;
    }

    /**
     * Returns server host key.
     * @return server host key.
     */
    public byte[] getServerHostKey() {
        return serverHostKey;
    }

    /**
     * Returns DH 'F' value.
     * @return DH 'F' value.
     */
    public byte[] getF() {
        return dhF;
    }

    /**
     * Returns DH 'F' value.
     * @return DH 'F' value.
     */
    public BigInteger getFValue() {
        return new BigInteger(dhF);
    }

    /**
     * Returns signature.
     * @return signature.
     */
    public byte[] getSignature() {
        return signature;
    }

    /**
     * Returns the name of this message.
     * @return The name of this message.
     */
    public String getName() {
        return strings[4];
    }

    /**
     * Returns the name and its parameters of this message.
     * @return The name and its parameters of this message.
     */
    public String getParametersString() {
        return strings[0] + id + strings[2] + HexFormat.formatData(serverHostKey) + strings[1] +
            HexFormat.formatData(dhF) + strings[3] + HexFormat.formatData(signature);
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
        void handle(SshMsgKexdhReply msg);
    }

    private static char[] prepare(String ptr) {
        char[] ptr2 = ptr.toCharArray();
        if (ptr2.length < 2)
            ptr2[0] ^= 34;
        return ptr2;
    }

    private static String decrypt(char[] ptr) {
        for (int i = 0, end = ptr.length; i < end; ++i) {
            ptr[i] ^= (char) (i % 5 > 3 ? 34 : i % 5 > 2 ? 4 : i % 5 > 1 ? 126 : i % 5 > 0 ? 14 : 42);
        }
        return new String(ptr).intern();
    }
}
