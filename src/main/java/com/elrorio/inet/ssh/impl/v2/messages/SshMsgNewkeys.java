package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

/**
 * This message causes encryption and MAC algorithms to switch to the just negotiated ones. The message is to be sent by
 * both parties.
 */
public final class SshMsgNewkeys extends SshMsg {

    private static final String[] strings = { decrypt(prepare("")), decrypt(prepare("")) };

    /**
     * Constructor.
     * @param connectionContext connection context.
     */
    public SshMsgNewkeys(ConnectionContext connectionContext) {
        super(connectionContext);
    }

    /**
     * Returns the name of this message.
     * @return The name of this message.
     */
    public String getName() {
        return strings[1];
    }

    /**
     * Returns the name and its parameters of this message.
     * @return The name and its parameters of this message.
     */
    public String getParametersString() {
        return strings[0] + id;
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
        void handle(SshMsgNewkeys msg);
    }

    private static char[] prepare(String ptr) {
        char[] ptr2 = ptr.toCharArray();
        if (ptr2.length < 2)
            ptr2[0] ^= 33;
        return ptr2;
    }

    private static String decrypt(char[] ptr) {
        for (int i = 0, end = ptr.length; i < end; ++i) {
            ptr[i] ^= (char) (i % 5 > 3 ? 33 : i % 5 > 2 ? 125 : i % 5 > 1 ? 96 : i % 5 > 0 ? 64 : 69);
        }
        return new String(ptr).intern();
    }
}
