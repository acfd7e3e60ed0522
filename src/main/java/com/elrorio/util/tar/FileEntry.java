/*
 * Holds the metadata of a regular file in an archive together with the stream that supplies its
 * contents. Handlers visit it through accept. The stream is opened by whoever builds the entry and
 * released through closeInputStream. The public static breakFlag is shared with the stream classes
 * and Checksum, whose loops keep going only while it is zero.
 */
package com.elrorio.util.tar;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Visitable;
import com.elrorio.util.event.AbstractEvent;

import java.io.InputStream;

public class FileEntry implements Entry<FileEntry.Handler> {

    private final String path;
    private final int mode;
    private final int userId;
    private final String userName;
    private final int groupId;
    private final String groupName;
    private final long size;
    private final long modificationTime;
    private final InputStream inputStream;
    /**
     * Raised by DirectoryEntry.toString while AbstractEvent.breakRequested is nonzero. Once it is
     * nonzero, the do-while loops testing it stop after their first pass.
     */
    public static int breakFlag;

    private static final String[] strings = {decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), };

    /**
     * Parameter order is modificationTime then size, and EntryTools passes file.lastModified()
     * then file.length() in that order.
     */
    public FileEntry(String path, int mode, int userId, String userName, int groupId, String groupName, long modificationTime, long size, InputStream inputStream) {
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
        // A size of zero is accepted; negative sizes are rejected.
        Assert.greaterOrEqual(size, 0L, strings[0]);
        this.size = size;
        Assert.notNull(inputStream);
        this.inputStream = inputStream;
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

    public long getSize() {
        return size;
    }

    /**
     * Returns the same stream on every call, so bytes read by one caller are gone for the next.
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    public void closeInputStream() {
        IOTools.close(inputStream);
    }

    public Object accept(FileEntry.Handler handler) throws Visitable.VisitorException {
        handler.handle(this);
        return null;
    }

    @Override
    public String toString() {
        // Includes the stream's own toString, not its contents, and lists size before
        // modificationTime.
        String string = strings[5] + path + '\'' + strings[1] + mode + strings[7] + userId + strings[2] + userName + '\'' + strings[9] + groupId + strings[4] + groupName + '\'' + strings[8] + size + strings[6] + modificationTime + strings[3] + inputStream + '}';
        // If breakFlag is nonzero, this raises AbstractEvent.breakRequested, which in turn makes
        // DirectoryEntry.toString raise breakFlag again.
        if (breakFlag != 0) {
            AbstractEvent.breakRequested++;
        }
        return string;
    }

    private static char[] prepareChars(String in) {
        char[] chars = in.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }

        return chars;
    }

    /**
     * XORs each char in place with a key that repeats every five positions and returns the
     * interned string.
     */
    private static String decodeString(char[] in) {
        for (int i = 0, n = in.length; i < n; ++i) {
            int num;
            switch (i % 5) {
                case 0:
                    num = 0x0013;
                    break;
                case 1:
                    num = 0x0010;
                    break;
                case 2:
                    num = 0x0060;
                    break;
                case 3:
                    num = 0x0016;
                    break;
                default:
                    num = 0x0058;
                    break;
            }

            in[i] ^= num;
        }

        return new String(in).intern();
    }

    /**
     * Visitor callback for file entries; a VisitorException it throws passes out through accept.
     */
    public interface Handler extends Visitable.VisitorBase {

        public void handle(FileEntry entry) throws Visitable.VisitorException;
    }
}
