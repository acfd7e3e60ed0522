/*
 * Carries the parameters of a request to close connections in a named domain: both endpoint
 * addresses and ports, a user name and a CloseSessionSelector. The message hands itself to a
 * Handler through accept, which calls the handler's handle overload for this type along with the
 * ManagementConnection it came with. Fields are filled either by the full constructor or by the
 * no-argument constructor followed by the setters. Seven static labels are decoded once when the
 * class is initialized, and only toString uses them, to frame the field values.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Parameters;

public class CloseDomainConnectionMessage implements Message<CloseDomainConnectionMessage.Handler> {

    /**
     * Checked with Parameters.assertNotNull both in the constructor and in setDomainName.
     */
    private String domainName;
    private String localAddress;
    private int localPort;
    private String remoteAddress;
    private int remotePort;
    private String username;
    private CloseSessionSelector selector;

    /**
     * toString reads these in the order 2, 6, 0, 5, 3, 4, 1, so an entry's array position does not
     * match its place in the output, and reordering the entries changes the text.
     */
    private static final String[] messageLabels = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    /**
     * username is the only reference argument not passed to Parameters.assertNotNull. Each check
     * runs just before its own assignment.
     */
    public CloseDomainConnectionMessage(String domainName, String localAddress, int localPort, String remoteAddress, int remotePort, String username, CloseSessionSelector selector) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
        this.localPort = localPort;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        this.remotePort = remotePort;
        this.username = username;
        Parameters.assertNotNull(selector);
        this.selector = selector;
    }

    /**
     * Leaves every reference field null and both ports zero until the setters are called.
     */
    public CloseDomainConnectionMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection conn) {
        handler.handle(this, conn);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    /**
     * This setter, setRemoteAddress and setUsername store their value without the null check the
     * constructor applies to the addresses.
     */
    public void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public CloseSessionSelector getSelector() {
        return selector;
    }

    public void setSelector(CloseSessionSelector selector) {
        Parameters.assertNotNull(selector);
        this.selector = selector;
    }

    @Override
    public String toString() {
        // Each label precedes one field value. String fields are followed by a single quote,
        // numeric ones and the selector are not, and the text ends with a closing brace. A null
        // field appears as the text null through string concatenation.
        return (messageLabels[2] + domainName + '\'' + messageLabels[6] + localAddress + '\'' + messageLabels[0] + localPort + messageLabels[5] + remoteAddress + '\'' + messageLabels[3] + remotePort + messageLabels[4] + username + '\'' + messageLabels[1] + selector + '}');
    }

    /**
     * Implemented by the code that processes this message; accept calls it with the message and
     * its connection.
     */
    public interface Handler extends Message.HandlerBase {
        void handle(CloseDomainConnectionMessage message, ManagementConnection conn);
    }

    /**
     * Turns a literal into a mutable char array for xorDecode. A one-character input has its first
     * char XORed with the value the decoder uses at position 4, on top of the position-0 key it
     * receives later.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'y';
        }
        return chars;
    }

    // Decodes a label by XOR with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        // The key is chosen by i % 5; index 7 gives 2 and so the third key. Chars are changed in
        // place, and applying XOR twice with the same key restores the original char.
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int mod = i % 5;
            char adjustedKey;
            switch (mod) {
                case 0:
                    adjustedKey = ':';
                    break;
                case 1:
                    adjustedKey = 'W';
                    break;
                case 2:
                    adjustedKey = 'E';
                    break;
                case 3:
                    adjustedKey = '(';
                    break;
                default:
                    adjustedKey = 'y';
                    break;
            }
            chars[i] = (char) (ch ^ adjustedKey);
        }
        // intern returns the pooled canonical instance of the decoded text.
        return new String(chars).intern();
    }
}
