/*
 * Reports deletion of a drop zone in a domain, identified by its zone name; handlers receive it
 * through accept and Handler.handle.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

@SuppressObfuscation
public class DropZoneDeletedEvent extends DomainEventBase implements Event<DropZoneDeletedEvent.Handler> {
    private final String zoneName;

    /**
     * Help resource built from table entry 1, available without an instance.
     */
    public static Resources getHelp() {
        return new Resources(encodedStrings[1]);
    }

    /**
     * zoneName must pass Assert.notNull; domainName goes to DomainEventBase.
     */
    public DropZoneDeletedEvent(String domainName, String zoneName) {
        super(domainName);
        Assert.notNull(zoneName);
        this.zoneName = zoneName;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        // The output holds only the quoted zone name and a brace; super.toString() is not
        // appended, so the domain name does not appear.
        return encodedStrings[0] + zoneName + '\'' +
                '}';
    }

    public interface Handler extends Event.EventHandler {
        void handle(DropZoneDeletedEvent event, EventContext context);
    }

    private static final String[] encodedStrings = {
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars(""))
    };

    // XOR-decoding of the string constants above
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        // 0x65 is 101, the key used at positions 3 and 4 below.
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Case 3 and default both use 101, so positions 3, 4, 8, 9 and so on share a key.
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
