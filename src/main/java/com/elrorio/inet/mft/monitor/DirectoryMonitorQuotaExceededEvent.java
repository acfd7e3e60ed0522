/*
 * Event that carries only its context and the affected monitor. getQuota reads the quota from that
 * monitor when it is called, not when the event is built. accept hands the event to the nested
 * Handler, and getHelp returns a new Resources for a resource name decoded when the class loads.
 */
package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class DirectoryMonitorQuotaExceededEvent extends AbstractDirectoryMonitorEvent {

    private static final String helpResourceName = decodeString(prepareChars(""));

    public static Resources getHelp() {
        return new Resources(helpResourceName);
    }

    public DirectoryMonitorQuotaExceededEvent(EventContext eventContext, DirectoryMonitor monitor) {
        super(eventContext, monitor);
    }

    /**
     * Looks up the monitor's current quota, so a change to the monitor after the event was built
     * shows up here. A monitor without a quota gives 0, which looks the same as a quota whose
     * value is 0.
     */
    public long getQuota() {
        DirectoryQuota quota = monitor.getQuota();
        return quota != null ? quota.getValue() : 0L;
    }

    /**
     * Casts to this class's Handler; other handler types throw a ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }


    /**
     * For a single-character text, that character is XORed with 0x1F before decoding.
     */
    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '\u001F';
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] data) {
        // Decodes in place with the repeating key 17, 54, 120, 87, 31. For example, index 11 gives
        // 11 % 5 = 1, so that character is XORed with 54.
        char[] chars = data;
        for (int index = 0, length = chars.length; length > index; ) {
            chars[index] ^= switch (index % 5) {
                case 0: { yield (char) (17); }
                case 1: { yield (char) (54); }
                case 2: { yield (char) (120); }
                case 3: { yield (char) (87); }
                default: { yield (char) (31); }
            };
            ++index;
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {

        void handle(DirectoryMonitorQuotaExceededEvent event);
    }
}
