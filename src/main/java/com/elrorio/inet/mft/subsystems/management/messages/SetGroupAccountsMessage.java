/*
 * Carries a domain name, a group name and the list of accounts for that group from a management
 * connection to the Handler that applies it. The constructor and all three setters pass their
 * arguments to Parameters.assertNotNull before storing them. The no-argument constructor leaves
 * all three fields null until the setters run. accept forwards the message and the connection to
 * the handle method declared for this type. toString quotes both names and prints the accounts
 * with Arrays.toString, placing three text parts built once at class load in front of them.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Parameters;

import java.util.Arrays;

public class SetGroupAccountsMessage implements Message<SetGroupAccountsMessage.Handler> {

    private String domainName;
    private String groupName;
    /**
     * The array reference is stored as given and returned as is, so the caller, the message and
     * the handler share one array; changing an element through any of them changes it for the
     * others.
     */
    private String[] accounts;

    public SetGroupAccountsMessage() {
    }

    /**
     * Arguments are checked and stored in order: domain, then group, then accounts.
     */
    public SetGroupAccountsMessage(String domainName, String groupName, String[] accounts) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(groupName);
        this.groupName = groupName;
        Parameters.assertNotNull(accounts);
        this.accounts = accounts;
    }

    /**
     * Double dispatch picks the handle overload for this class.
     */
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetGroupAccountsMessage message, ManagementConnection connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        Parameters.assertNotNull(groupName);
        this.groupName = groupName;
    }

    /**
     * Returns the stored array itself; callers that must not affect the message should copy it
     * first.
     */
    public String[] getAccounts() {
        return accounts;
    }

    public void setAccounts(String[] accounts) {
        Parameters.assertNotNull(accounts);
        this.accounts = accounts;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // The parts are used out of array order: index 1 precedes the domain name, index 2 the
        // group name and index 0 the accounts.
        sb.append(TO_STRING_PARTS[1]);
        sb.append(domainName);
        sb.append('\'');
        sb.append(TO_STRING_PARTS[2]);
        sb.append(groupName);
        sb.append('\'');
        sb.append(TO_STRING_PARTS[0]);
        // Arrays.toString prints elements as "[a, b]", "[]" for an empty array and "null" for a
        // null reference.
        sb.append(Arrays.toString(accounts));
        sb.append('}');
        return sb.toString();
    }

    /**
     * Built during class initialization, so all three entries exist before any toString call.
     */
    private static final String[] TO_STRING_PARTS = {
            charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars(""))
    };

    // Decodes the obfuscated string constants.
    private static char[] stringToChars(String s) {
        // toCharArray yields a copy, so the XOR pass leaves the input string alone.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    private static String charsToString(char[] chars) {
        // The key depends on the index modulo 5; index 5 wraps back to the case 0 key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Equal results become one shared interned instance.
        return new String(chars).intern();
    }
}
