package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.StringTools;

/**
 * This abstract class forms a basis for global request messages.
 */
public abstract class SshMsgGlobalRequest extends SshMsg {

    private final byte[] requestName;
    private final boolean wantReply;

    private static final String[] strings = { decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")) };

    /**
     * Constructor.
     * @param connectionContext connection context.
     * @param requestName ASCII-encoded request name.
     * @param wantReply "want reply" flag.
     */
    protected SshMsgGlobalRequest(ConnectionContext connectionContext, byte[] requestName,
        boolean wantReply) {
        super(connectionContext);
        this.requestName = requestName;
        this.wantReply = wantReply;
    }

    /**
     * Returns ASCII-encoded request name.
     * @return ASCII-encoded request name.
     */
    public byte[] getRequestName() {
        return requestName;
    }

    /**
     * Returns string-formatted request name.
     * @return string-formatted request name.
     */
    public String getRequestNameString() {
        return StringTools.decode(requestName, strings[0]);
    }

    /**
     * Returns "want reply" flag.
     * @return "want reply" flag.
     */
    public boolean isWantReply() {
        return wantReply;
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
        return strings[4] + id + strings[3] + getRequestNameString() + strings[2] + wantReply;
    }

    private static char[] prepare(String ptr) {
        char[] ptr2 = ptr.toCharArray();
        if (ptr2.length < 2)
            ptr2[0] ^= 2;
        return ptr2;
    }

    private static String decrypt(char[] ptr) {
        for (int i = 0, end = ptr.length; i < end; ++i) {
            ptr[i] ^= (char) (i % 5 > 3 ? 2 : i % 5 > 2 ? 25 : i % 5 > 1 ? 14 : i % 5 > 0 ? 20 : 79);
        }
        return new String(ptr).intern();
    }
}
