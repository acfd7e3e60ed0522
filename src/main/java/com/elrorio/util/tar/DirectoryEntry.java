/*
 * Holds the fixed metadata of a directory in an archive: path, mode, user and group ids and names,
 * and modification time. Visitors reach it through accept, which calls Handler.handle. The
 * constructor rejects an invalid path and null user or group names, though empty names pass.
 */
package com.elrorio.util.tar;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;
import com.elrorio.util.event.AbstractEvent;

public class DirectoryEntry implements Entry<DirectoryEntry.Handler> {

    private final String path;

    private final int mode;

    private final int userId;

    private final String userName;

    private final int groupId;

    private final String groupName;

    private final long modificationTime;

    /**
     * Label texts for toString, built once when the class loads.
     */
    private static final String[] strings = {decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))};

    public DirectoryEntry(String path, int mode, int userId, String userName, int groupId, String groupName, long modificationTime) {
        // Assert.isValidString decides which paths are accepted. Names are only checked for null,
        // and EntryTools passes empty ones.
        Assert.isValidString(path);
        this.path = path;
        this.mode = mode;
        this.userId = userId;
        Assert.notNull(userName);
        this.userName = userName;
        this.groupId = groupId;
        Assert.notNull(groupName);
        this.groupName = groupName;
        this.modificationTime = modificationTime;
    }

    public String getPath() {
        return path;
    }

    public int getMode() {
        return mode;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getModificationTime() {
        return modificationTime;
    }

    /**
     * Returns null; a handler that needs a result must keep it itself.
     */
    public Object accept(DirectoryEntry.Handler handler) throws Visitable.VisitorException {
        handler.handle(this);
        return null;
    }

    @Override
    public String toString() {
        // Joins the labels with the field values, wraps the string fields in single quotes and
        // ends with a closing brace.
        String string = strings[1] + path + '\'' + strings[6] + mode + strings[3] + userId + strings[2] + userName + '\'' + strings[5] + groupId + strings[4] + groupName + '\'' + strings[0] + modificationTime + '}';
        // This has a side effect: whenever AbstractEvent.breakRequested is nonzero, each call
        // raises FileEntry.breakFlag. That flag is tested by the padding and checksum loops in
        // this package.
        if (AbstractEvent.breakRequested != 0) {
            FileEntry.breakFlag++;
        }
        return string;
    }

    private static char[] prepareChars(String in) {
        char[] chars = in.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }

        return chars;
    }

    /**
     * XORs each char in place with a key that repeats every five positions, then interns the
     * result.
     */
    private static String decodeString(char[] in) {
        for (int i = 0, n = in.length; i < n; ++i) {
            int num;
            switch (i % 5) {
                case 0:
                    num = 0x001d;
                    break;
                case 1:
                    num = 0x002e;
                    break;
                case 2:
                    num = 0x0016;
                    break;
                case 3:
                    num = 0x001a;
                    break;
                default:
                    num = 0x0010;
                    break;
            }

            in[i] ^= num;
        }

        return new String(in).intern();
    }

    /**
     * Visitor callback for directory entries; a VisitorException it throws passes out through
     * accept.
     */
    public interface Handler extends Visitable.VisitorBase {

        public void handle(DirectoryEntry entry) throws Visitable.VisitorException;
    }
}
