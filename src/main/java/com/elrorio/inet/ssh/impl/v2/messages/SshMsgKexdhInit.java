package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

import java.math.BigInteger;

/**
 * This message is sent as the first step of the KEX process. It passes client's public key.
 */
public final class SshMsgKexdhInit extends SshMsg {

    private final byte[] dhE;

    private static final String[] strings = { decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")) };

    /**
     * Constructor.
     * @param connectionContext connection context.
     * @param dhE DH 'E' value passed by client.
     */
    public SshMsgKexdhInit(ConnectionContext connectionContext, byte[] dhE) {
        super(connectionContext);
        this.dhE = dhE;
    }

    /**
     * Returns DH 'E' value passed by client.
     * @return DH 'E' value passed by client.
     */
    public byte[] getE() {
        return dhE;
    }

    /**
     * Returns DH 'E' value passed by client.
     * @return DH 'E' value passed by client.
     */
    public BigInteger getEValue() {
        return new BigInteger(dhE);
    }

    /**
     * Returns the name of this message.
     * @return The name of this message.
     */
    public String getName() {
        return strings[0];
    }

    /**
     * Returns the name and its parameters of this message.
     * @return The name and its parameters of this message.
     */
    public String getParametersString() {
        return strings[2] + id + strings[1] + new HexFormat().format(dhE);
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
        void handle(SshMsgKexdhInit msg);
    }

    private static char[] prepare(String ptr) {
        char[] ptr2 = ptr.toCharArray();
        if (ptr2.length < 2)
            ptr2[0] ^= 6;
        return ptr2;
    }

    private static String decrypt(char[] ptr) {
        for (int i = 0, end = ptr.length; i < end; ++i) {
            ptr[i] ^= (char) (i % 5 > 3 ? 6 : i % 5 > 2 ? 53 : i % 5 > 1 ? 29 : i % 5 > 0 ? 69 : 52);
        }
        return new String(ptr).intern();
    }
}
