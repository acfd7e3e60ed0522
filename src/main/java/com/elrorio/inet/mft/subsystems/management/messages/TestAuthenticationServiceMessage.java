/*
 * Carries a ServiceDescriptor together with a login, a password and an IP string, for a Handler
 * that tests an authentication service with them. accept passes the message and the
 * ManagementConnection to Handler.handle. The four-argument constructor and each setter check
 * their value with Assert.notNull. The no-argument constructor leaves all four fields null until
 * they are set. toString includes the descriptor, the login and the IP, but not the password.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class TestAuthenticationServiceMessage implements Message<TestAuthenticationServiceMessage.Handler> {

    private ServiceDescriptor descriptor;
    private String login;
    private String password;
    private String ip;
    /**
     * Four entries built at class load. toString reads them in the order 2, 0, 1, 3, so each index
     * is tied to its position there and not to its place in the array.
     */
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public TestAuthenticationServiceMessage(ServiceDescriptor descriptor, String login, String password, String ip) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;

        Assert.notNull(login);
        this.login = login;

        Assert.notNull(password);
        this.password = password;

        Assert.notNull(ip);
        this.ip = ip;
    }

    /**
     * All four fields stay null here; the getters return null until the matching setters are
     * called.
     */
    public TestAuthenticationServiceMessage() {
        // nothing to do
    }

    @Override
    public void accept(Handler handler, ManagementConnection managementConnection) {
        // Calls the handler's overload for this type, so the handler sees the descriptor and
        // credentials together with the connection.
        handler.handle(this, managementConnection);
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        Assert.notNull(login);
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        Assert.notNull(ip);
        this.ip = ip;
    }

    @Override
    public String toString() {
        // The login and the IP are each followed by a closing quote. STRINGS[1] is appended right
        // after the login with no field value, so the password never appears in the text.
        return STRINGS[2] + descriptor +
                STRINGS[0] + login + '\'' +
                STRINGS[1] +
                STRINGS[3] + ip + '\'' +
                '}';
    }

    /**
     * Returns a fresh array for decode; only an array shorter than two has its first character
     * XORed with the constant.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string with a five-value rolling key
    private static String decode(char[] chars) {
        // The five keys repeat along the array by index modulo 5; index 10 gives 10 % 5 = 0 and so
        // reuses the first key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns one shared instance for equal results.
        return new String(chars).intern();
    }

    /**
     * Implemented by the side that runs the authentication test; its single method receives the
     * message and the connection.
     */
    public static interface Handler extends Message.HandlerBase {

        public void handle(TestAuthenticationServiceMessage message, ManagementConnection connection);
    }
}
