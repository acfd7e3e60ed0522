/*
 * Carries a download-started notice for a file-system session. The constructor adds no state of
 * its own and passes the context, both transport addresses, session id, account, file and IPv6
 * flag straight to AbstractFileSystemEvent. A listener receives the event through accept, which
 * casts the handler to the nested Handler interface and calls handle with this event. The help
 * text is computed once at class load by running prepare and then decode, and getHelp wraps it in
 * a new Resources object on each call.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class FileDownloadStartedEvent extends AbstractFileSystemEvent {

    
    /**
     * Set during class loading, so prepare and then decode run once, before any getHelp call.
     */
    private static final String helpText = decode(prepare(""));

    public static Resources getHelp() {
        return new Resources(helpText);
    }

   public FileDownloadStartedEvent(EventContext context, TransportAddress localAddress, TransportAddress remoteAddress, String sessionId, Account username, VirtualFile file,
                                    boolean ipv6Address) {
        super(context, localAddress, remoteAddress, sessionId,  username,file, ipv6Address);
    }

    /**
     * The handler must implement FileDownloadStartedEvent.Handler; any other EventHandler fails
     * the cast with a ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // Single-character strings get an extra mask on their first character.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        // Otherwise the array is returned unchanged. decode then masks it in place, so a lone
        // character ends up XORed with both 0x67 and the position-0 key.
        return chars;
    }

    // Reverses the XOR masking applied to the stored strings.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on position: index i uses the case for i % 5. For example,
            // index 7 takes case 2 (26) and index 10 wraps to case 0 (55).
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 103;
                    break;
            }
            // XOR with the same key is its own inverse, so this restores each masked character in
            // place.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Implemented by listeners for this event type; accept relies on the cast to it.
     */
    public interface Handler extends EventHandler {
        void handle(FileDownloadStartedEvent event);
    }
}
