/*
 * Records whether WebDAV is offered over HTTP and over HTTPS, as two flags set by the constructor
 * or the setters. For equality and hashing every instance counts as the same value whatever its
 * flags, and toString prints both flags using two labels decoded when the class loads.
 */
package com.elrorio.inet.mft.management.descriptors;

public class WebDavServiceDescriptor implements TransportServiceDescriptor {

    private static final String[] strings = {
        decodeString(prepareChars("")),
        decodeString(prepareChars(""))
    };
    private boolean httpAllowed;
    private boolean httpsAllowed;

    public WebDavServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
        setHttpAllowed(httpAllowed);
        setHttpsAllowed(httpsAllowed);
    }

    /**
     * Leaves both flags false.
     */
    public WebDavServiceDescriptor() {
    }

    public boolean getHttpAllowed() {
        return httpAllowed;
    }

    public void setHttpAllowed(boolean httpAllowed) {
        this.httpAllowed = httpAllowed;
    }

    public boolean getHttpsAllowed() {
        return httpsAllowed;
    }

    public void setHttpsAllowed(boolean httpsAllowed) {
        this.httpsAllowed = httpsAllowed;
    }

    @Override
    public boolean equals(Object o) {
        // True for any instance of this class, whatever its flags; false for null and for other
        // types, because instanceof fails for them.
        return o instanceof WebDavServiceDescriptor;
    }

    @Override
    public int hashCode() {
        // Hashes to a constant for the class, so any two instances that equals treats as equal
        // also hash alike.
        return WebDavServiceDescriptor.class.hashCode();
    }

    @Override
    public String toString() {
        // Label 1 comes before httpAllowed and label 0 before httpsAllowed.
        return strings[1] + httpAllowed + strings[0] + httpsAllowed + '}';
    }

    /**
     * For a single-character text, that character is XORed with 117 before decoding.
     */
    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= (char) (117);
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] data) {
        // Decodes in place with a key that repeats every five positions (53, 127, 98, 22, 117).
        // For example, index 9 gives 9 % 5 = 4, so that character is XORed with 117. The result is
        // interned.
        char[] chars = data;
        for (int index = 0, length = chars.length; length > index; ) {
            chars[index] ^= switch (index % 5) {
                case 0: { yield (char) (53); }
                case 1: { yield (char) (127); }
                case 2: { yield (char) (98); }
                case 3: { yield (char) (22); }
                default: { yield (char) (117); }
            };
            ++index;
        }
        return new String(chars).intern();
    }
}
