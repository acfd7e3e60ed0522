/*
 * Holds the username and password of a login request on a management connection and dispatches
 * itself to the matching Handler method. Two labels are built once, at class load, each through
 * toXorChars and then decodeText. toString places the labels around the username and leaves the
 * password out of its output.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class LoginMessage implements Message<LoginMessage.Handler> {
    private String username;
    private String password;
    /**
     * labels[0] goes before the username and labels[1] after its closing quote.
     */
    private static final String[] labels = new String[] { decodeText(toXorChars("")), decodeText(toXorChars("")) };

    public LoginMessage(String username, String password) {
        // Each argument is checked with Assert.notNull before it is stored, username first and
        // then password.
        Assert.notNull(username);
        this.username = username;
        Assert.notNull(password);
        this.password = password;
    }

    /**
     * Leaves both fields null; later filling goes through the setters, which apply the same
     * checks.
     */
    public LoginMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        // Calls the handler overload for this class with the connection unchanged.
        handler.handle(this, connection);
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

    public String toString() {
        // The password is left out of this text; the quote char closes the username before
        // labels[1].
        return labels[0] + username + '\'' + labels[1] + '}';
    }
    
    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] = (char)(c[0] ^ 0x53);
        }
        return c;
    }
    
    // XORs each character with a key that cycles every five positions
    private static String decodeText(char[] str) {
        // Changes the caller's array in place; with key index i % 5, position 5 wraps back to the
        // first key, 0x44.
        for (int i = 0, n = str.length; n > i; i++) {
            str[i] = (char)(str[i] ^ (
                    i % 5 == 0 ? 0x44 :
                    i % 5 == 1 ? 0x7f :
                    i % 5 == 2 ? 0x51 :
                    i % 5 == 3 ? 0x6b : 0x53
            ));
        }
        // Equal results share one interned instance.
        return new String(str).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(LoginMessage message, ManagementConnection connection);
    }
}
