/*
 * Holds the configuration for an NTLM authentication service: the host to log on against, the
 * Windows domain, and an optional account template. It can be filled through the three-argument
 * constructor or built empty and filled through setters. Only host and domain are asserted to be
 * valid strings. toString lists all three values for display.
 */
package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class NtlmServiceDescriptor implements AuthenticationServiceDescriptor {
    private String host;
    private String windowsDomain;
    private String accountTemplate;
    public static boolean sessionFlag;
    // Obfuscated strings, decoded when the class loads.
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    /**
     * Goes through the setters, so host and domain are checked the same way on both paths.
     */
    public NtlmServiceDescriptor(String host, String windowsDomain, String accountTemplate) {
        setHost(host);
        setWindowsDomain(windowsDomain);
        setAccountTemplate(accountTemplate);
    }

    /**
     * Leaves all fields null until the setters run, so host and domain are unchecked until then.
     */
    public NtlmServiceDescriptor() {
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.isValidString(host);
        this.host = host;
    }

    public String getWindowsDomain() {
        return windowsDomain;
    }

    public void setWindowsDomain(String windowsDomain) {
        Assert.isValidString(windowsDomain);
        this.windowsDomain = windowsDomain;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    /**
     * No check is made, so null is accepted; a null template turns off account creation in the
     * service.
     */
    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    @Override
    public String toString() {
        // Each value is followed by a quote, and a null field prints as null.
        return
                strings[0] + host + '\'' +
                        strings[1] + windowsDomain + '\'' +
                        strings[2] + accountTemplate + '\'' +
                        "";
    }

    /**
     * When the array has fewer than two chars, its first char is XORed with an extra key before
     * decode.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    /**
     * XORs each char with a key that cycles with index modulo 5 and interns the result, so equal
     * labels share one instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
