/*
 * Names a directory path to delete, with a flag for recursive deletion, and hands itself to a
 * Handler via accept with the connection. The path is checked with Assert.notNull in the
 * two-argument constructor and in setPath. The flag is stored without a check. The no-argument
 * constructor leaves the path null and the flag false. Two labels decoded at class initialization
 * frame both values in toString.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteDirMessage implements Message<DeleteDirMessage.Handler> {

    private String path;
    /**
     * Read through getRecursive rather than an is-style getter.
     */
    private boolean recursive;

    private static final String[] dirLabels = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public DeleteDirMessage(String path, boolean recursive) {
        Assert.notNull(path);
        this.path = path;
        this.recursive = recursive;
    }

    public DeleteDirMessage() {
    }

    public void accept(Handler handler, ManagementConnection conn) {
        handler.handle(this, conn);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        Assert.notNull(path);
        this.path = path;
    }

    public boolean getRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    @Override
    public String toString() {
        // The boolean concatenates as true or false with no quote after it. Index 1 labels the
        // path and index 0 labels the flag.
        return dirLabels[1] + path + '\'' + dirLabels[0] + recursive + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteDirMessage message, ManagementConnection conn);
    }

    /**
     * A one-character input has its first char XORed with the decoder's position-4 key value
     * before decoding.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '^';
        }
        return chars;
    }

    // Decodes a label by XOR with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        // Position i uses the key at i % 5; index 12 gives 2 and so the third key.
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int mod = i % 5;
            char adjustedKey;
            switch (mod) {
                case 0:
                    adjustedKey = 'g';
                    break;
                case 1:
                    adjustedKey = 'O';
                    break;
                case 2:
                    adjustedKey = '^';
                    break;
                case 3:
                    adjustedKey = '6';
                    break;
                default:
                    adjustedKey = '^';
                    break;
            }
            chars[i] = (char) (ch ^ adjustedKey);
        }
        return new String(chars).intern();
    }
}
