/*
 * Builds the element that describes one lock scope and type pair, holding a scope child followed
 * by a type child.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;

public class LockEntryElement extends XmlElement {

    private static final String elementLabel = decode(toChars(""));

    public LockEntryElement(Lock.Scope scope, Lock.Type type) {
        // The scope child is added before the type child, which fixes their order in the output.
        super(elementLabel);

        XmlElement lockScope = new LockScopeElement(scope);
        children.add(lockScope);

        XmlElement lock = new LockTypeElement(type);
        children.add(lock);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // Each char is XORed in place with one of five keys chosen by index modulo 5, and the
        // result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
