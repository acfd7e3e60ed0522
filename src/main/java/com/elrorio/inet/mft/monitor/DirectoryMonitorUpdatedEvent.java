/*
 * Carries a notice that a DirectoryMonitor was updated, passing it with its EventContext to the
 * AbstractDirectoryMonitorEvent base. Delivery uses double dispatch: accept narrows the generic
 * EventHandler to this class's Handler and calls its handle with the event, so only handlers
 * implementing Handler can receive it.
 */
package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class DirectoryMonitorUpdatedEvent extends AbstractDirectoryMonitorEvent {

    /**
     * Built once when the class loads; getHelp wraps this same text in a new Resources on every
     * call.
     */
    private static final String helpText = decrypt(toXorChars(""));

    public static Resources getHelp() {
        return new Resources(helpText);
    }

    public DirectoryMonitorUpdatedEvent(EventContext eventContext, DirectoryMonitor directoryMonitor) {
        super(eventContext, directoryMonitor);
    }

    /**
     * The cast throws ClassCastException if the handler given does not implement Handler.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(DirectoryMonitorUpdatedEvent event);

    }

    private static char[] toXorChars(String encryptedText) {
        char[] encryptedChars = encryptedText.toCharArray();
        if (encryptedChars.length < 2) {
            encryptedChars[0] = (char)(encryptedChars[0] ^ 23);
        }
        return encryptedChars;
    }

    /**
     * Rewrites the given array in place, XORing each char with one of five values chosen by its
     * index modulo 5, then interns the resulting String.
     */
    private static String decrypt(char[] encryptedChars) {
        char[] decryptedChars = encryptedChars;
        for (int i = 0, n = decryptedChars.length; i < n; i++) {
            decryptedChars[i] = (char)(encryptedChars[i] ^ switch (i % 5) {
                case 0 -> 27;
                case 1 -> 18;
                case 2 -> 1;
                case 3 -> 116;
                default -> 23;
            });
        }
        return new String(decryptedChars).intern();
    }

}
