/*
 * Carries an array of Group objects that accept passes to GroupsMessage.Handler with the
 * connection. Null arrays are refused by the constructor and the setter. The no-argument
 * constructor leaves the field null until setGroups is called. The array reference is kept as
 * given, so the sender and the message share it. toString appends the ArrayTools rendering of the
 * groups to a prefix fixed when the class is initialized.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class GroupsMessage implements Message<GroupsMessage.Handler> {

    /**
     * Only the array reference is checked for null, not its elements.
     */
    private Group[] groups;

    public GroupsMessage(Group[] groups) {
        Assert.notNull(groups);
        this.groups = groups;
    }

    public GroupsMessage() {
    }

    public void accept(Handler handler, ManagementConnection connection) {
        // Dispatches to the handle overload that takes GroupsMessage.
        handler.handle(this, connection);
    }

    public Group[] getGroups() {
        // Returns the shared array, not a copy; changes made through it alter this message.
        return groups;
    }

    public void setGroups(Group[] groups) {
        Assert.notNull(groups);
        this.groups = groups;
    }

    private static final String prefix = decodeChars(toKeyedChars(""));

    @Override
    public String toString() {
        // The closing brace is appended as text because the expression already begins with a
        // String.
        return prefix + ArrayTools.toString(groups) + '}';
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // 0x66 is 102, the same as the default key used for positions 4, 9 and so on.
            chars[0] ^= 0x66;
        }
        return chars;
    }

    // Reverses the repeating five-key XOR masking of an embedded string.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Position i uses the key chosen by i % 5; for example, index 8 gives 3 and key 66.
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(GroupsMessage message, ManagementConnection connection);
    }

}
