/*
 * Names one directory path to create and passes itself to a Handler via accept, along with the
 * ManagementConnection. The path constructor and setPath both send the path through
 * Assert.notNull. The no-argument constructor leaves the path null until setPath runs. The static
 * label is decoded at class initialization and used only by toString.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class CreateDirMessage implements Message<CreateDirMessage.Handler> {

    private String path;

    private static final String pathLabel = xorDecode(toXorChars(""));

    /**
     * Delegates to setPath so that both ways of setting the path share the same check.
     */
    public CreateDirMessage(String path) {
        setPath(path);
    }

    public CreateDirMessage() {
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

    @Override
    public String toString() {
        // Builds the label, the path, a single quote and a closing brace. If the path is still
        // null, StringBuilder appends it as the text null.
        return new StringBuilder()
                .append(pathLabel)
                .append(path).append('\'')
                .append('}')
                .toString();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(CreateDirMessage message, ManagementConnection conn);
    }

    /**
     * A one-character input has its first char XORed with the decoder's position-4 key value in
     * addition to the position-0 key.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'b';
        }
        return chars;
    }

    // Decodes a label by XOR with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        // Position i takes the key at i % 5; index 3 takes the fourth key and index 8 does too.
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int mod = i % 5;
            char adjustedKey;
            switch (mod) {
                case 0:
                    adjustedKey = '\031';
                    break;
                case 1:
                    adjustedKey = '{';
                    break;
                case 2:
                    adjustedKey = '.';
                    break;
                case 3:
                    adjustedKey = 'f';
                    break;
                default:
                    adjustedKey = 'b';
                    break;
            }
            chars[i] = (char) (ch ^ adjustedKey);
        }
        return new String(chars).intern();
    }
}
