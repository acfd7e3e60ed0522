package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

/**
 * This message contains data that can be ignored by the recipient.
 */
public final class SshMsgIgnore extends SshMsg {

    private final byte[] data;

    private static final String[] strings = { decrypt(prepare("")), decrypt(prepare("")) };

    /**
     * Constructor.
     * @param connectionContext connection context.
     * @param data ignored data.
     */
    public SshMsgIgnore(ConnectionContext connectionContext, byte[] data) {
        super(connectionContext);
        this.data = data;
    }

    /**
     * Returns ignored data.
     * @return ignored data.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Returns the name of this message packet.
     * @return The name of this message packet.
     */
    public String getName() {
        return strings[1];
    }

    /**
     * Returns the name and its parameters of this message packet.
     * @return The name and its parameters of this message packet.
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
        void handle(SshMsgIgnore msg);
    }

    private static char[] prepare(String ptr) {
        char[] ptr2 = ptr.toCharArray();
        if (ptr2.length < 2)
            ptr2[0] ^= 107;
        return ptr2;
    }

    private static String decrypt(char[] ptr) {
        for (int i = 0, end = ptr.length; i < end; ++i) {
            ptr[i] ^= (char) (i % 5 > 3 ? 107 : i % 5 > 2 ? 116 : i % 5 > 1 ? 69 : i % 5 > 0 ? 25 : 7);
        }
        return new String(ptr).intern();
    }
}
