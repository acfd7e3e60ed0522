/*
 * Carries a file-system event for a change to the tags on a file, adding a keyword set to what the
 * base event already holds (context, addresses, trigger name, account, file and the active flag).
 * Dispatch goes through accept, which hands the event to the nested Handler. getNewTags renders
 * the keywords by copying them out through getKeywords and formatting that array with ArrayTools.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.transport.events.AbstractFileSystemEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

import java.util.Set;

@SuppressObfuscation
public class TagChangedEvent extends AbstractFileSystemEvent {

    private static final String helpText = decode(toXorChars(""));
    private final Set<String> keywords;

    /**
     * Each call wraps the shared help text in a new Resources object, so callers do not share one
     * instance.
     */
    public static Resources getHelp() {
        return new Resources(helpText);
    }

    public TagChangedEvent(EventContext context, TransportAddress source, TransportAddress dest, String triggerName,
            Account account, VirtualFile file, Set<String> keywords, boolean active) {
        super(context, source, dest, triggerName, account, file, active);
        // The set is stored as given, not copied, so later changes the caller makes to it show up
        // in getKeywords and getNewTags.
        this.keywords = keywords;
    }

    public String[] getKeywords() {
        // Each call copies the set into a fresh array, so editing the result leaves the event
        // unchanged; element order follows the set's iteration order.
        return keywords.toArray(new String[keywords.size()]);
    }

    public String getNewTags() {
        return ArrayTools.toString(getKeywords());
    }

    /**
     * The cast throws ClassCastException unless the handler implements this class's Handler, so
     * the dispatcher must pair this event with a matching handler.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(TagChangedEvent event);
    }

    private static char[] toXorChars(String raw) {
        char[] token = raw.toCharArray();
        if (token.length < 2) {
            token[0] ^= 0x0A;
        }
        return token;
    }

    // Restores an obfuscated string constant with a repeating five-character XOR key.
    private static String decode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] ^= ((i % 5 == 0) ? '<' : (i % 5 == 1) ? '$' : (i % 5 == 2) ? '8' : (i % 5 == 3) ? 'r' : '\n');
        }
        // Interning returns the pooled instance, so equal decoded texts share one String object.
        return new String(encoded).intern();
    }
}
