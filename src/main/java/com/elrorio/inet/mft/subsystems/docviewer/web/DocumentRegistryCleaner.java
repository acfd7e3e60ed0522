/*
 * Servlet session listener that acts when a session ends. It detaches the per-session document
 * Registry stored under sessionKey and clears it, which deletes the converted files the registry
 * tracks. Session creation is ignored. The key string is computed once when the class loads, using
 * the same two-step z transform as the other classes in this package.
 */
package com.elrorio.inet.mft.subsystems.docviewer.web;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class DocumentRegistryCleaner implements HttpSessionListener {

    private static final String sessionKey = z(z(""));

    public void sessionCreated(HttpSessionEvent httpSessionEvent) {
    }

    public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
        // An IllegalStateException thrown for an already-invalidated session is swallowed, so
        // teardown of that session does not fail here.
        try {
            HttpSession session = httpSessionEvent.getSession();

            // The attribute is removed from the session first and the registry is cleared
            // afterwards, and a session without a registry is left untouched.
            Registry registry = (Registry) session.getAttribute(sessionKey);
            if (registry != null) {
                session.removeAttribute(sessionKey);
                registry.clear();
            }
        } catch (IllegalStateException ignore) {
        }
    }

    /**
     * Copies the characters, and for one-character input also XORs the first character with 0x36.
     */
    private static char[] z(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x36;
        }
        return cs;
    }

    /**
     * XORs each character in place with a key chosen by index modulo 5 (23, 4, 93, 107, 54), then
     * interns the result.
     */
    private static String z(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        for (int i = 0; (length = length) > i; i++) {
            char[] cs2 = cs1;
            int i1 = i;
            char c = cs2[i1];
            int i2;
            switch (i % 5) {
                case 0:
                    i2 = 23;
                    break;
                case 1:
                    i2 = 4;
                    break;
                case 2:
                    i2 = 93;
                    break;
                case 3:
                    i2 = 107;
                    break;
                default:
                    i2 = 54;
                    break;
            }
            cs2[i1] = (char) (c ^ i2);
        }
        return new String(cs1).intern();
    }
}
