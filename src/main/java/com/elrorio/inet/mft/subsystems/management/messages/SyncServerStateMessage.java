/*
 * Carries what a handler needs to synchronize with another host: a TransportAddress, a timeout, a
 * username, a password, an IPSubstitutor and a forceStart flag. accept passes the message and the
 * ManagementConnection to Handler.handle, which does the work. The full constructor and every
 * setter except setForceStart check their value before storing it. The no-argument constructor
 * leaves the object fields null, the timeout at 0 and forceStart false. toString lists each field
 * except the password.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.net.TransportAddress;

public class SyncServerStateMessage implements Message<SyncServerStateMessage.Handler> {

    /** An address of host to synchronize to */
    private TransportAddress address;

    /**
     * Must be zero or more. Both the constructor and setTimeout test this with
     * Assert.greaterOrEqual, so 0 passes the check and -1 does not.
     */
    private long timeout;

    private String username;

    private String password;

    private IPSubstitutor ipSubstitutor;

    /**
     * A plain flag with no check; both values are accepted.
     */
    private boolean forceStart;

    /**
     * Seven entries built at class load. Indexes 0 to 5 label the fields in toString, and index 6
     * is the message argument for the timeout check.
     */
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public SyncServerStateMessage(TransportAddress address, long timeout, String username, String password,
                                  IPSubstitutor ipSubstitutor, boolean forceStart) {
        Assert.notNull(address);
        this.address = address;

        // STRINGS is static and fully built before any constructor runs, so index 6 is already
        // available here.
        Assert.greaterOrEqual(timeout, 0L, STRINGS[6]);
        this.timeout = timeout;

        Assert.notNull(username);
        this.username = username;

        Assert.notNull(password);
        this.password = password;

        Assert.notNull(ipSubstitutor);
        this.ipSubstitutor = ipSubstitutor;

        this.forceStart = forceStart;
    }

    /**
     * Leaves address, username, password and ipSubstitutor null, timeout 0 and forceStart false
     * until the setters are called.
     */
    public SyncServerStateMessage() {
        // nothing to do
    }

    @Override
    public void accept(Handler handler, ManagementConnection managementConnection) {
        // Dispatches to the handle overload for this type, giving the handler both the sync
        // settings and the connection.
        handler.handle(this, managementConnection);
    }

    public TransportAddress getAddress() {
        return address;
    }

    public void setAddress(TransportAddress address) {
        Assert.notNull(address);
        this.address = address;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        // Uses the same check and message as the constructor, so a negative value is caught on
        // both paths.
        Assert.greaterOrEqual(timeout, 0L, STRINGS[6]);
        this.timeout = timeout;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public IPSubstitutor getIpSubstitutor() {
        return ipSubstitutor;
    }

    public void setIpSubstitutor(IPSubstitutor ipSubstitutor) {
        Assert.notNull(ipSubstitutor);
        this.ipSubstitutor = ipSubstitutor;
    }

    public boolean isForceStart() {
        return forceStart;
    }

    public void setForceStart(boolean forceStart) {
        this.forceStart = forceStart;
    }

    @Override
    public String toString() {
        // The entries are read in the order 0, 4, 5, 3, 1, 2, so reordering the array changes the
        // labels. The password is not appended: STRINGS[3] comes straight after the quoted
        // username.
        return STRINGS[0] + address +
                STRINGS[4] + timeout +
                STRINGS[5] + username + '\'' +
                STRINGS[3] +
                STRINGS[1] + ipSubstitutor +
                STRINGS[2] + forceStart +
                '}';
    }

    /**
     * Returns a fresh array for decode to change in place; only an array shorter than two has its
     * first character XORed with the constant.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string with a five-value rolling key
    private static String decode(char[] chars) {
        // Each character is XORed with a key chosen by its index modulo 5; for example, index 8
        // gives 8 % 5 = 3, which selects the fourth case.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned, so equal strings share one instance.
        return new String(chars).intern();
    }

    /**
     * The receiving side implements this to act on a sync request; it extends Message.HandlerBase
     * like the other handlers.
     */
    public static interface Handler extends Message.HandlerBase {

        public void handle(SyncServerStateMessage message, ManagementConnection connection);
    }
}
