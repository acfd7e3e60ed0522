/*
 * Event that carries only its event context and the affected monitor, both passed to the
 * superclass. Dispatch is double: accept casts the handler it gets to the nested Handler and calls
 * handle with this event. getHelp builds a new Resources each call, from a resource name decoded
 * once when the class loads.
 */
package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class DirectoryMonitorDeletedEvent extends AbstractDirectoryMonitorEvent {

    private static final String helpResourceName = decodeString(prepareChars(""));

    public static Resources getHelp() {
        return new Resources(helpResourceName);
    }

    public DirectoryMonitorDeletedEvent(EventContext eventContext, DirectoryMonitor monitor) {
        super(eventContext, monitor);
    }

    /**
     * The cast means any handler passed here must implement this class's Handler, or a
     * ClassCastException is thrown.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }


    /**
     * For a single-character text, that character is XORed with 'j' before decoding.
     */
    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'j';
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] data) {
        // Decodes in place with the repeating key 66, 97, 46, 44, 106. For example, index 5 gives
        // 5 % 5 = 0, so that character is XORed with 66.
        char[] chars = data;
        for (int index = 0, length = chars.length; length > index; ) {
            chars[index] ^= switch (index % 5) {
                case 0: { yield (char) (66); }
                case 1: { yield (char) (97); }
                case 2: { yield (char) (46); }
                case 3: { yield (char) (44); }
                default: { yield (char) (106); }
            };
            ++index;
        }
        return new String(chars).intern();
    }

    /**
     * Callback that accept calls with this event.
     */
    public interface Handler extends EventHandler {

        void handle(DirectoryMonitorDeletedEvent event);
    }
}
