/*
 * Builds the XML element that describes one Lock, holding child elements for its scope, type,
 * depth, optional owner, timeout, optional token and root path. The constructor fills the
 * inherited children list by calling one private helper per child, so the children come out in
 * that call order. The outer element name and the token and root wrapper names come from the
 * static elementNames array, which decode and toChars build when the class loads.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;

import java.net.URI;

public class ActiveLockElement extends XmlElement {

    private static final String[] elementNames = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };

    public ActiveLockElement(Lock lock) {
        // elementNames[2] names the outer element; index 1 names the token wrapper and index 0 the
        // root wrapper.
        super(elementNames[2]);
        lockScope(lock);
        lockType(lock);
        depth(lock);
        owner(lock);
        timeout(lock);
        lockToken(lock);
        lockRoot(lock);
    }

    private void timeout(Lock lock) {
        // A null timeout becomes a null seconds value, so a TimeoutElement is still added rather
        // than skipped.
        Long seconds = lock.timeout != null ? lock.timeout.getValue() : null;
        children.add(new TimeoutElement(seconds));
    }

    private void lockScope(Lock lock) {
        children.add(new LockScopeElement(lock.scope));
    }

    private void lockType(Lock lock) {
        children.add(new LockTypeElement(lock.type));
    }

    private void depth(Lock lock) {
        children.add(new DepthElement(lock.depth));
    }

    private void owner(Lock lock) {
        if (lock.owner != null) {
            children.add(new OwnerElement(lock.owner));
        }
    }

    private void lockToken(Lock lock) {
        if (lock.token != null) {
            // URI.create throws IllegalArgumentException if the token text is not a valid URI.
            XmlElement hrefElement = new HrefElement(URI.create(lock.token));
            children.add(new XmlElement(elementNames[1], hrefElement));
        }
    }

    private void lockRoot(Lock lock) {
        // Unlike owner and token, the root is added for every lock, so lock.path must be a valid
        // URI string or URI.create throws.
        XmlElement hrefElement = new HrefElement(URI.create(lock.path));
        children.add(new XmlElement(elementNames[0], hrefElement));
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // Each char is XORed in place with one of five keys chosen by its index modulo 5, so index
        // 7 uses key 111; the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
