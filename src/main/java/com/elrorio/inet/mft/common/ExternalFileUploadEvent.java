/*
 * Immutable record of a file sent to an external server: server address and port, file name, local
 * path, size in bytes and an attachment flag. The constructor checks the server address, name and
 * local path with Assert.notNull and stores the path with forward slashes. getHelp wraps a key
 * decoded at class load in a new Resources. accept routes the event to the nested Handler type.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class ExternalFileUploadEvent extends AbstractDomainEvent {

    private final String serverIP;
    private final int serverPort;
    private final String name;
    private final String localPath;
    private final long bytes;
    private final boolean attachment;
    /**
     * Decoded once during class initialization and shared by all getHelp calls.
     */
    private static final String externalFileUploadHelpKey = decode(toChars(""));

    public static Resources getHelp() {
        return new Resources(externalFileUploadHelpKey);
    }

    public ExternalFileUploadEvent(EventContext eventContext, String serverIP, int serverPort, String name, String localPath, long bytes, boolean attachment) {
        super(eventContext);
        Assert.notNull(serverIP);
        this.serverIP = serverIP;
        this.serverPort = serverPort;
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(localPath);
        // Replacing '\' with '/' gives the same form for Windows and Unix paths, for example
        // "D:\out\r.csv" becomes "D:/out/r.csv".
        this.localPath = localPath.replace('\\', '/');
        // Neither the byte count nor the port is validated, so negative values are stored
        // unchanged.
        this.bytes = bytes;
        this.attachment = attachment;
    }

    public String getServerIP() {
        return serverIP;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getName() {
        return name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getBytes() {
        return bytes;
    }

    public boolean isAttachment() {
        return attachment;
    }

    /**
     * The handler must implement ExternalFileUploadEvent.Handler, or the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(ExternalFileUploadEvent event);

    }

    /**
     * An array shorter than two chars has its first char XORed with a fixed constant.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 96;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five constants chosen by i % 5, then interns the result.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; (length = length) > i; i++) {
            char c = chars[i];
            int mod = i%5;
            switch (mod) {
                default:
                    mod = 96;
                    break;
                case 1:
                    mod = 52;
                    break;
                case 2:
                    mod = 49;
                    break;
                case 3:
                    mod = 12;
                    break;
                case 0:
                    mod = 2;
                    break;
            }
            chars[i] = (char) (c ^ mod);
        }
        return new String(chars).intern();
    }

}
