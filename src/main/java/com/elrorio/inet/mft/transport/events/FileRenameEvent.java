/*
 * Describes the rename of a virtual file. The source file goes to AbstractFileSystemEvent as the
 * event's file, while the destination is kept here and feeds the getters for the new name,
 * directory and local path. getNewLocalDir builds on getNewLocalPath, and getNewDir and
 * getNewLocalPath use the superclass helpers parent and localPathOf on the destination. accept
 * double-dispatches to the nested Handler, and the help text is decoded once at class load and
 * wrapped by getHelp.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class FileRenameEvent extends AbstractFileSystemEvent {

    /**
     * Target of the rename. Only the source reaches the superclass, so all destination data is
     * read from this field.
     */
    private final VirtualFile destination;
    private static final String helpText = decode(prepare(""));

    public static Resources getHelp() {
        return new Resources(helpText);
    }

    public FileRenameEvent(EventContext context, TransportAddress localAddress, TransportAddress remoteAddress, String sessionId, Account username, VirtualFile source, VirtualFile destination,
                           boolean ipv6Address) {
        super(context, localAddress, remoteAddress, sessionId, username, source, ipv6Address);
        this.destination = destination;
    }

    public String getNewName() {
        // The name comes from the destination, not from the source file held by the superclass.
        return destination.getName();
    }

    public String getNewDir() {
        // Applies the superclass parent helper to the destination rather than the source.
        return parent(destination);
    }

    public VirtualFile getDestination() {
        return destination;
    }

    public String getNewLocalPath() {
        // The path is resolved by the superclass localPathOf helper, applied to the destination.
        return localPathOf(destination);
    }

    public String getNewLocalDir() {
        String localPath = getNewLocalPath();
        // An empty local path short-circuits to an empty string; otherwise java.io.File takes the
        // parent. On a Unix-style path, /data/in/b.txt gives /data/in, while a bare name such as
        // b.txt has no parent and yields null.
        return localPath.length() > 0 ? new File(localPath).getParent() : "";
    }

    /**
     * Casting requires the handler to implement FileRenameEvent.Handler; any other type throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // Single-character strings get an extra mask on their first character.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the stored strings.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key index is i % 5, so positions 0, 5 and 10 share key 94 and position 3 uses
            // 108.
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 110;
                    break;
            }
            // Applying the same XOR again undoes it, which is how the stored masked characters are
            // restored.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the JVM's canonical instance, so equal decoded texts share one String.
        return new String(chars).intern();
    }

    /**
     * Listeners for renames implement this; accept casts to it before calling handle.
     */
    public interface Handler extends EventHandler {
        void handle(FileRenameEvent event);
    }
}
