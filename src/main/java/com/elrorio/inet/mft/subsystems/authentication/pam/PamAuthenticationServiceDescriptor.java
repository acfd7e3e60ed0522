/*
 * Holds the PAM settings, a debug flag and an account template name, as a mutable bean with a
 * no-argument constructor and setters. PamAuthenticationHandler reads both values to build a
 * PamAuthenticationService, which takes the template as its domain. The class also carries a
 * public static counter shared with PamAuthenticationService. Its toString returns one fixed name
 * computed at class load.
 */
package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class PamAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    private boolean debugEnabled;
    /**
     * Name of the template that PamAuthenticationService requests when it creates an unknown user.
     */
    private String accountTemplate;

    /**
     * Shared, unsynchronized and public. PamAuthenticationService reads it on entry to several
     * methods, and its constructor writes it back incremented when AbstractEvent.breakRequested is
     * nonzero.
     */
    public static int tamperCounter = 0;

    private static final String descriptorName = decode(prepare(""));

    public PamAuthenticationServiceDescriptor() {
    }

    public PamAuthenticationServiceDescriptor(boolean debugEnabled, String accountTemplate) {
        setDebugEnabled(debugEnabled);
        setAccountTemplate(accountTemplate);
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    @Override
    public String toString() {
        return descriptorName;
    }

    // Restores the obfuscated string constants.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    /**
     * Each char is XORed with one of this class's five keys, picked by index modulo 5, and the
     * string is then interned.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
