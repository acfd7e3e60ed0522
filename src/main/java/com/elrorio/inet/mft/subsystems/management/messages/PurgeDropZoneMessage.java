/*
 * Asks for a drop zone in a domain to be purged, carrying the domain and drop zone names, and
 * dispatches itself to the handler overload for its type. Two labels are built once at class load
 * through toXorChars and then decodeText. toString places labels[1] before the domain name and
 * labels[0] before the drop zone name, the reverse of their array order.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class PurgeDropZoneMessage implements Message<PurgeDropZoneMessage.Handler> {
    private String domainName;
    private String dropZoneName;
    /**
     * Order matters: index 1 leads the string and index 0 sits between the two quoted names.
     */
    private static final String[] labels = new String[] { decodeText(toXorChars("")), decodeText(toXorChars("")) };

    /**
     * Checks each name with Assert.notNull before storing it, the domain first and then the drop
     * zone.
     */
    public PurgeDropZoneMessage(String domainName, String dropZoneName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(dropZoneName);
        this.dropZoneName = dropZoneName;
    }

    /**
     * Both names stay null until set through the setters.
     */
    public PurgeDropZoneMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        // The handler gets this exact type and the connection it came on.
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDropZoneName() {
        return dropZoneName;
    }

    public void setDropZoneName(String dropZoneName) {
        Assert.notNull(dropZoneName);
        this.dropZoneName = dropZoneName;
    }

    public String toString() {
        // Each name is followed by a quote char, and the whole string ends with a brace.
        return labels[1] + domainName + '\'' + labels[0] + dropZoneName + '\'' + '}';
    }
    
    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            // Only the first slot of an array under two chars is changed.
            c[0] = (char)(c[0] ^ 0x5a);
        }
        return c;
    }
    
    // XORs each character with a key that cycles every five positions
    private static String decodeText(char[] str) {
        // In-place rewrite over a five-key cycle; index 5 wraps back to 0x11.
        for (int i = 0, n = str.length; n > i; i++) {
            str[i] = (char)(str[i] ^ (
                    i % 5 == 0 ? 0x11 :
                    i % 5 == 1 ? 0x55 :
                    i % 5 == 2 ? 0x4d :
                    i % 5 == 3 ? 0x3f : 0x5a
            ));
        }
        // Returns an interned String, so equal labels share one instance.
        return new String(str).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(PurgeDropZoneMessage message, ManagementConnection connection);
    }
}
