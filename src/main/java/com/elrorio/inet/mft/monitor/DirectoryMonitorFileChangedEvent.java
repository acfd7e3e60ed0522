/*
 * Event for a file within a monitored directory, carrying the monitor and a file that must not be
 * null. getName and getFile give handlers the bare file name and the absolute path. accept calls
 * the nested Handler's handle with this event. getHelp returns a fresh Resources for a resource
 * name decoded once when the class loads.
 */
package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.io.File;

public class DirectoryMonitorFileChangedEvent extends AbstractDirectoryMonitorEvent {

    private static final String helpResourceName = decodeString(prepareChars(""));

    public static Resources getHelp() {
        return new Resources(helpResourceName);
    }

    /**
     * Assigned once in the constructor after a null check, so the getters never meet null.
     */
    private final File file;

    public DirectoryMonitorFileChangedEvent(EventContext eventContext, DirectoryMonitor monitor, File file) {
        super(eventContext, monitor);
        Assert.notNull(file);
        this.file = file;
    }

    /**
     * Last path component only, without its directory.
     */
    public String getName() {
        return file.getName();
    }

    /**
     * Recomputed on each call; a relative file is resolved against the current working directory.
     */
    public String getFile() {
        return file.getAbsolutePath();
    }

    /**
     * A handler not implementing this class's Handler causes a ClassCastException at the cast.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }


    /**
     * For a single-character text, that character is XORed with 'U' before decoding.
     */
    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'U';
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] data) {
        // Decodes in place with the repeating key 77, 27, 18, 26, 85. For example, index 8 gives 8
        // % 5 = 3, so that character is XORed with 26.
        char[] chars = data;
        for (int index = 0, length = chars.length; length > index; ) {
            chars[index] ^= switch (index % 5) {
                case 0: { yield (char) (77); }
                case 1: { yield (char) (27); }
                case 2: { yield (char) (18); }
                case 3: { yield (char) (26); }
                default: { yield (char) (85); }
            };
            ++index;
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {

        void handle(DirectoryMonitorFileChangedEvent event);
    }
}
