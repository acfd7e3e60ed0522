/*
 * Represents a request for the accounts of one group within one domain. Both names are set through
 * the two-argument constructor or through their setters, and each of these runs
 * Parameters.assertNotNull. accept dispatches the message and its connection to the Handler
 * overload for this type. toString builds its text from two labels, both decoded once in the
 * static initializer, placed around each name.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Parameters;

public class GetGroupAccountsMessage implements Message<GetGroupAccountsMessage.Handler> {

    /**
     * Holds two labels. toString puts labels[1] before the domain name and labels[0] before the
     * group name.
     */
    private static final String[] labels;

    private String domainName;

    private String groupName;

    /**
     * Each argument is checked before its field is assigned, in the same order as the setters.
     */
    public GetGroupAccountsMessage(String domainName, String groupName) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(groupName);
        this.groupName = groupName;
    }

    /**
     * Leaves both names null until their setters are called. toString would then print "null" for
     * each.
     */
    public GetGroupAccountsMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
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

    @Override
    public String toString() {
        // The labels are used in reverse array order. Swapping the indexes would attach each label
        // to the other name.
        return labels[1] + domainName + '\'' + labels[0] + groupName + '\'' + '}';
    }

    /**
     * Handler invoked by {@link #accept} for this message.
     */
    public interface Handler extends Message.HandlerBase {

        void handle(GetGroupAccountsMessage message, ManagementConnection connection);
    }

    // A one-character string gets its single character flipped before decoding.
    private static char[] toChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            // 0x7a is 122, equal to the default key, so a one-character input is XORed by 103 ^
            // 122 = 29 overall.
            result[0] ^= 0x7a;
        }
        return result;
    }

    // XORs each character with a repeating five-value key.
    private static String decode(char[] result) {
        for (int operand = 0; operand < result.length; operand++) {
            char prev = result[operand];
            // Index 3 selects 94, and index 8 wraps to the same key.
            int b = operand % 5;
            switch (b) {
                case 0:
                    b = 103;
                    break;
                case 1:
                    b = 40;
                    break;
                case 2:
                    b = 44;
                    break;
                case 3:
                    b = 94;
                    break;
                default:
                    b = 122;
                    break;
            }
            result[operand] = ((char) (prev ^ b));
        }
        return new String(result).intern();
    }

    static {
        // Each label gets its own toChars call, so each decode works on its own array.
        labels = new String[]{decode(toChars("")), decode(toChars(""))};
    }
}
