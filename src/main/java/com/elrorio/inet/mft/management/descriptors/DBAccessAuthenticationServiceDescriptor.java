/*
 * Holds a database URL and an account template name for database-access authentication. The
 * two-argument constructor sends the URL through the validity check in setUrl. The no-arg
 * constructor writes an empty URL directly and leaves the template null. toString quotes both
 * values between two labels decoded during class initialization.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class DBAccessAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    private String url;
    private String accountTemplate;

    public DBAccessAuthenticationServiceDescriptor(String url, String template) {
        setUrl(url);
        setAccountTemplate(template);
    }

    public DBAccessAuthenticationServiceDescriptor() {
        this.url = "";
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        Assert.isValidString(value);
        this.url = value;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    @Override
    public String toString() {
        // String concatenation prints a null template as the text null rather than failing.
        return labels[1] +
                url +
                '\'' +
                labels[0] +
                accountTemplate +
                '\'' +
                '}';
    }

    private static char[] toXoredChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 126;
        return chars;

    }

    // XORs each char with a repeating five-value key
    private static String decodeString(final char[] stringChars) {
        int length = stringChars.length;
        for (int i = 0; length > i; i++) {
            int c;
            // Index 9 gives 9 % 5 = 4, the default branch, so that char is XORed with 126.
            switch (i % 5) {
                case 0:
                    c = 60;
                    break;
                case 1:
                    c = 38;
                    break;
                case 2:
                    c = 7;
                    break;
                case 3:
                    c = 15;
                    break;
                default:
                    c = 126;
                    break;
            }
            stringChars[i] ^= c;
        }
        return new String(stringChars).intern();
    }

    private static final String[] labels = {
      decodeString(toXoredChars("")),
      decodeString(toXoredChars(""))
    };
}
