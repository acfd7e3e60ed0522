/*
 * Carries an array of DirectoryMonitor objects as a management message and dispatches it to the
 * handler overload for its type. A label is built once at class load through toXorChars and then
 * decodeText, and toString formats the array through ArrayTools. The array reference is kept as
 * given in both directions.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class MonitorsMessage implements Message<MonitorsMessage.Handler> {
    /**
     * Null after the no-argument constructor; the other constructor and the setter check it with
     * Assert.notNull before storing.
     */
    private DirectoryMonitor[] monitors;
    private static final String prefix = decodeText(toXorChars(""));

    public MonitorsMessage(DirectoryMonitor[] monitors) {
        Assert.notNull(monitors);
        this.monitors = monitors;
    }

    public MonitorsMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        // The handler gets this message and the connection unchanged.
        handler.handle(this, connection);
    }

    public DirectoryMonitor[] getMonitors() {
        // Returns the same array that was stored, so writes into it change this message.
        return monitors;
    }

    public void setMonitors(DirectoryMonitor[] monitors) {
        Assert.notNull(monitors);
        this.monitors = monitors;
    }

    public String toString() {
        // ArrayTools.toString is used because a plain array in string concatenation prints only
        // its type and identity hash.
        return prefix + ArrayTools.toString(monitors) + '}';
    }
    
    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            // Applied only when the array holds fewer than two chars.
            c[0] = (char)(c[0] ^ 0x1d);
        }
        return c;
    }
    
    // XORs each character with a key that cycles every five positions
    private static String decodeText(char[] str) {
        // Rewrites the array in place, picking the key by i % 5; index 10 wraps to the first key,
        // 0x60.
        for (int i = 0, n = str.length; n > i; i++) {
            str[i] = (char)(str[i] ^ (
                    i % 5 == 0 ? 0x60 :
                    i % 5 == 1 ? 0x3c :
                    i % 5 == 2 ? 0x2d :
                    i % 5 == 3 ? 0x7d : 0x1d
            ));
        }
        // Interned, so equal results share one String.
        return new String(str).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(MonitorsMessage message, ManagementConnection connection);
    }
}
