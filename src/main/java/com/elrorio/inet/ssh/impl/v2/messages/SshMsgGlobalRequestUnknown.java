package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * This is a typical unknown-named global request.
 */
public final class SshMsgGlobalRequestUnknown extends SshMsgGlobalRequest {

    private final byte[] data;

    private static final String strings = decrypt(prepare(""));

    /**
     * Constructor.
     */
    public SshMsgGlobalRequestUnknown(ConnectionContext connectionContext, byte[] requestName,
        boolean wantReply, byte[] data) {
        super(connectionContext, requestName, wantReply);
        this.data = data;
    }

    /**
     * Returns request data.
     * @return request data.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Returns the name and parameters of this message packet.
     * @return The name and parameters of this message packet.
     */
    public String getParametersString() {
        return super.getParametersString() + strings +
            new HexFormat().format(data, 0, adjustSize(data.length));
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
        void handle(SshMsgGlobalRequestUnknown msg);
    }

    private static char[] prepare(String ptr) {
        char[] ptr2 = ptr.toCharArray();
        if (ptr2.length < 2)
            ptr2[0] ^= 15;
        return ptr2;
    }

    private static String decrypt(char[] ptr) {
        for (int i = 0, end = ptr.length; i < end; ++i) {
            ptr[i] ^= (char) (i % 5 > 3 ? 15 : i % 5 > 2 ? 98 : i % 5 > 1 ? 16 : i % 5 > 0 ? 31 : 94);
        }
        return new String(ptr).intern();
    }
}
