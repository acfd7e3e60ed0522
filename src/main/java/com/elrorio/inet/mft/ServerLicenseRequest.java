/*
 * Collects license state from a ServerLicenseRequestHandler. accept calls
 * handleServerLicenseRequest, and the handler fills in the license, a class array and two flags in
 * one update call, which the caller then reads through the getters. toString lists all four values
 * between labels that the static initializer builds once.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServerLicenseRequest implements Request<ServerLicenseRequestHandler> {

    /**
     * All four fields keep their defaults until update runs: the object fields stay null and both
     * flags stay false.
     */
    private ServerLicense license;
    private Class[] classes;
    private boolean enabled;
    private boolean secure;

    public ServerLicense getLicense() {
        return license;
    }

    /**
     * Returns the stored array itself, so changes to it are visible through this request.
     */
    public Class[] getClasses() {
        return classes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSecure() {
        return secure;
    }

    /**
     * Stores all four values together. The license is assigned before the classes array is
     * checked, so the checks and assignments run in that order.
     */
    public void update(ServerLicense license, Class[] classes, boolean enabled, boolean secure) {
        Assert.notNull(license);
        this.license = license;
        Assert.notNull(classes);
        this.classes = classes;
        this.enabled = enabled;
        this.secure = secure;
    }

    /**
     * Returns true once the handler returns, even if update was never called.
     */
    public boolean accept(ServerLicenseRequestHandler handler, EventContext context) throws RequestException {
        handler.handleServerLicenseRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    @Override
    public String toString() {
        // Fields appear in the order license, classes, enabled, secure, with labels[1], labels[2],
        // labels[3] and labels[0] before them in turn; ArrayTools formats the array.
        return labels[1] +
                license +
                labels[2] +
                ArrayTools.toString(classes) +
                labels[3] +
                enabled +
                labels[0] +
                secure +
                '}';
    }

    /**
     * Holds four labels, each built by decodeChars and then decodeString.
     */
    private static final String[] labels;

    static {
        labels = new String[]{
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))};
    }


    /**
     * XORs each char in place with a constant picked by index mod 5, so index 2 uses 0x77 and
     * index 5 uses 0x75. The result is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0
                    ? 0x75
                    : i % 5 == 1
                    ? 0x35
                    : i % 5 == 2
                    ? 0x77
                    : i % 5 == 3
                    ? 0x70
                    : 0x5B));
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        // A one-char array is XORed with 0x5B here and then with 0x75 at index 0 in decodeString.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x5B);
        }
        return chars;
    }
}
