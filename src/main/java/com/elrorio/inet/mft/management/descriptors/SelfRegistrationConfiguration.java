/*
 * Holds the settings for self-registration: a flag that switches it on, and the name of the
 * account template to apply. Both the no-arg constructor and defaultConfiguration start with the
 * flag off and the name from AccountTemplateServiceDescriptor.DEFAULT_TEMPLATE. The copy
 * constructor reuses the two-argument one. A static block fills a two-entry string table through
 * toXorChars and xorDecode, and toString places those entries between the field values.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class SelfRegistrationConfiguration implements Configuration {

    private static final String[] decodedStrings;
    static {
        String[] strings = new String[2];
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        decodedStrings = strings;
    }

    /**
     * Static initializers run in textual order, so the string table is filled before this name is
     * fetched. Reading it initializes AccountTemplateServiceDescriptor if that class has not been
     * initialized already.
     */
    private static final String DEFAULT_TEMPLATE = AccountTemplateServiceDescriptor.DEFAULT_TEMPLATE.getName();

    public static SelfRegistrationConfiguration defaultConfiguration() {
        return new SelfRegistrationConfiguration(false, DEFAULT_TEMPLATE);
    }

    private boolean enabled;
    private String accountTemplate;

    public SelfRegistrationConfiguration() {
        this.enabled = false;
        this.accountTemplate = DEFAULT_TEMPLATE;
    }

    /**
     * Constructs an instance with the specified parameters.
     * @param enabled whether self-registration is enabled.
     * @param accountTemplate new value for the account template.
     */
    public SelfRegistrationConfiguration(boolean enabled, String accountTemplate) {
        this.enabled = enabled;
        // No check is made here, so a null template name is stored as given and shows up as "null"
        // in toString.
        this.accountTemplate = accountTemplate;
    }

    /**
     * Copy constructor.
     * @param other configuration to copy; must not be <tt>null</tt>.
     */
    public SelfRegistrationConfiguration(SelfRegistrationConfiguration other) {
        this(other.enabled, other.accountTemplate);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    @Override
    public String toString() {
        // Entry 1 goes before the flag and entry 0 before the template name; a quote and a closing
        // brace end the text.
        return decodedStrings[1] + enabled +
                decodedStrings[0] + accountTemplate + '\'' +
                '}';
    }

    private static String xorDecode(char[] chars) {

        int size = chars.length;
        // Each char is XORed with one of five keys picked by its index modulo 5, so index 7 uses
        // 0x67 and index 10 uses 0x5B again. The result is interned, so equal decodings share one
        // instance.
        for(int i=0; size>i; ++i) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 0x5B;
                    break;
                case 1:
                    key = 0x49;
                    break;
                case 2:
                    key = 0x67;
                    break;
                case 3:
                    key = 0x12;
                    break;
                default:
                    key = 0x7F;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7F;
        }
        return chars;
    }

}
