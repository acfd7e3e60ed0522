/*
 * Describes one phone-authentication service configuration: a license directory, a password and
 * whether international calls are allowed. PhoneFactorServiceFactory reads these three values to
 * set up the PFAuth client it hands to PhoneFactorService. Values are set through the full
 * constructor or through the setters after the no-argument constructor. Equality and hashing cover
 * all three values.
 */
package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;

@SuppressObfuscation
public class PFServiceDescriptor implements ServiceDescriptor {

    /**
     * Passed on as the PFAuth license directory; the factory appends a trailing separator when it
     * is missing.
     */
    private String licenseDirectory;
    private String password;
    private boolean internationalCallsAllowed;
    public static int descriptorCounter;
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    /**
     * Routes each argument through its setter, so the same assignment path applies as for later
     * changes.
     */
    public PFServiceDescriptor(String licenseDirectory, String password, boolean internationalCallsAllowed) {
        setLicenseDirectory(licenseDirectory);
        setPassword(password);
        setInternationalCallsAllowed(internationalCallsAllowed);
    }

    /**
     * Leaves both strings null; set them before calling equals or hashCode, because both methods
     * dereference them directly.
     */
    public PFServiceDescriptor() {}

    public String getLicenseDirectory() {
        return licenseDirectory;
    }

    public void setLicenseDirectory(String licenseDirectory) {
        this.licenseDirectory = licenseDirectory;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isInternationalCallsAllowed() {
        return internationalCallsAllowed;
    }

    public void setInternationalCallsAllowed(boolean internationalCallsAllowed) {
        this.internationalCallsAllowed = internationalCallsAllowed;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PFServiceDescriptor that = (PFServiceDescriptor)o;

        // Compares the boolean first, so a descriptor that differs only in the flag is rejected
        // without any string comparison.
        return internationalCallsAllowed == that.internationalCallsAllowed &&
                licenseDirectory.equals(that.licenseDirectory) &&
                password.equals(that.password) ;
    }

    public int hashCode() {
        int counter = descriptorCounter;
        // Combines the fields as 31*(31*dirHash + pwHash) + flag; for example, hashes 2 and 3 with
        // the flag true give 31*65 + 1 = 2016.
        int result = licenseDirectory.hashCode();
        result = 31 * result + password.hashCode();
        result = 31 * result + (internationalCallsAllowed ? 1 : 0);
        // Changes the shared descriptorCounter only when AbstractEvent.eventCounter is nonzero;
        // the returned hash never depends on either counter.
        if (AbstractEvent.eventCounter != 0) {
            descriptorCounter = counter + 1;
        }
        return result;
    }

    @Override
    public String toString() {

        // Joins the label pieces with the directory and the flag; the password field itself is
        // never appended.
        return STRINGS[0] + licenseDirectory + '\'' + STRINGS[1] + STRINGS[2] +
                internationalCallsAllowed +
                '}';
    }

    // First step of decoding the masked string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position.
    private static String decode(char[] chars) {
        // The key cycles with period five, so index 7 uses key 125 (7 % 5 = 2). Applying the same
        // XOR a second time restores the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical String instance for equal contents.
        return new String(chars).intern();
    }
}
