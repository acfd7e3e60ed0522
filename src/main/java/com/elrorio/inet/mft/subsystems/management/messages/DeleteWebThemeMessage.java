/*
 * Carries a domain name and a theme name to a Handler that acts on them for a
 * ManagementConnection. The caller calls accept, which passes this message and the connection to
 * handler.handle, so the call reaches the handle method written for this class. The names arrive
 * through the two-argument constructor or the setters. The no-argument constructor leaves both
 * fields null until the setters run. toString joins two static labels, built once at class
 * initialization through decryptString, with the current field values.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteWebThemeMessage implements Message<DeleteWebThemeMessage.Handler> {

    private String domainName;
    private String themeName;

    public DeleteWebThemeMessage(String domainName, String themeName) {
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(themeName);
        this.themeName = themeName;
    }

    /**
     * Leaves both names null, so getDomainName and getThemeName return null until the matching
     * setters have been called.
     */
    public DeleteWebThemeMessage() {
    }

    /**
     * Double dispatch: a caller that holds the message only as a Message still reaches the handle
     * overload that takes a DeleteWebThemeMessage.
     */
    public void accept(DeleteWebThemeMessage.Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {

        Assert.notNull(themeName);
        this.themeName = themeName;
    }

    /**
     * Each value is followed by a single quote and the text ends with a closing brace; a null
     * field prints as null through string concatenation.
     */
    public String toString() {
        return labels[0] + domainName + '\'' +
                labels[1] + themeName + '\'' +
                '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteWebThemeMessage message, ManagementConnection connection);
    }

    /**
     * Filled once when the class initializes; index 0 goes before the domain name and index 1
     * before the theme name in toString.
     */
    private static final String[] labels = {
            decryptString(toXorChars("")),
            decryptString(toXorChars(""))
    };

    /**
     * Changes the first char only when the array holds fewer than two chars; for longer input the
     * XOR with 0 leaves it unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] encChars = s.toCharArray();
        encChars[0] ^= (encChars.length < 2) ? 100 : 0;
        return encChars;
    }

    // XORs each char with a repeating five-value key
    private static String decryptString(char[] encChars) {
        // Rewrites the given array in place, then interns the result, so equal results share one
        // String instance.
        int length = encChars.length;
        for (int i = 0; i < length; i++) {
            encChars[i] = (char) (encChars[i] ^ getModConst(i));
        }
        return new String(encChars).intern();
    }

    /**
     * Chooses one of five values by position modulo 5, so position 7 gets the same value as
     * position 2.
     */
    private static int getModConst(int i) {
        switch (i % 5) {
            case 0:
                return 111;
            case 1:
                return 27;
            case 2:
                return 105;
            case 3:
                return 20;
            default:
                return 100;
        }
    }
}
