/*
 * Represents the lock-discovery property, holding a list of locks and rendering each non-null one
 * as an ActiveLockElement child.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;

import java.util.Arrays;
import java.util.List;

public class LockDiscoveryProperty extends BaseDavProperty<List<Lock>> {

    private static final String elementLabel = decode(toChars(""));

    public LockDiscoveryProperty(Lock... locks) {
        // Arrays.asList wraps the varargs array; with no arguments the list is empty, and passing
        // an explicit null array throws NullPointerException.
        super(elementLabel, Arrays.asList(locks));
    }

    @Override
    public XmlElement toXml() {
        XmlElement parent = new XmlElement(name);
        for ( Lock lock : value ) {
            // Null entries are skipped, so locks (a, null, b) give two children, in list order.
            if ( lock != null ) {
                XmlElement activeLockElement = new ActiveLockElement(lock);
                parent.children.add(activeLockElement);
            }
        }
        return parent;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // XORs each char in place with a key picked by index modulo 5, then interns it.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
