/*
 * Reports that a drop zone was created or changed in a domain. It wraps a DropZoneDescriptor plus
 * a newZone flag. Most getters forward straight to the descriptor, so handlers can read zone name,
 * account, virtual directory, create and overwrite options, branding and owner from the event
 * itself. The descriptor is null-checked once at construction, and each Handler reaches the event
 * through accept.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

@SuppressObfuscation
public class DropZoneUpdatedEvent extends DomainEventBase implements Event<DropZoneUpdatedEvent.Handler> {
    private final DropZoneDescriptor zoneDescriptor;
    private final boolean newZone;

    /**
     * Static help resource taken from table entry 0.
     */
    public static Resources getHelp() {
        return new Resources(encodedStrings[0]);
    }

    /**
     * newZone is stored as passed; only the descriptor is checked with Assert.notNull.
     */
    public DropZoneUpdatedEvent(String domainName, DropZoneDescriptor zoneDescriptor, boolean newZone) {
        super(domainName);
        Assert.notNull(zoneDescriptor);
        this.zoneDescriptor = zoneDescriptor;
        this.newZone = newZone;
    }

    public DropZoneDescriptor getZoneDescriptor() {
        return zoneDescriptor;
    }

    /**
     * This getter and the ones after it read the descriptor on each call, so they reflect its
     * current state rather than a copy taken here.
     */
    public String getZoneName() {
        return zoneDescriptor.getZoneName();
    }

    public String getAccountName() {
        return zoneDescriptor.getAccountName();
    }

    public String getVirtualZoneDirectory() {
        return zoneDescriptor.getVirtualZoneDirectory();
    }

    public boolean isCreateDirectoryIfNotExists() {
        return zoneDescriptor.isCreateDirectoryIfNotExists();
    }

    public boolean isOverwriteFileIfExists() {
        return zoneDescriptor.isOverwriteFileIfExists();
    }

    public String getUrlBrandingName() {
        return zoneDescriptor.getUrlBrandingName();
    }

    public String getOwner() {
        return zoneDescriptor.getOwner();
    }

    public boolean isNewZone() {
        return newZone;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        // Labels come from entries 2, 3 and 1 in that order, and the text ends with
        // DomainEventBase's toString.
        return encodedStrings[2] + zoneDescriptor +
                encodedStrings[3] + newZone +
                encodedStrings[1] + super.toString();
    }

    public interface Handler extends Event.EventHandler {
        void handle(DropZoneUpdatedEvent event, EventContext context);
    }

    private static final String[] encodedStrings = {
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars(""))
    };

    // XOR-decoding of the string constants above
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        // 0x3c is 60, the index-4 key of decodeStrings.
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // For example, index 6 gives 6 % 5 = 1, so key 38.
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
