/*
 * Names a class that supplies authentication, along with an account template name, and creates
 * that class on demand by reflection. The two-argument constructor passes the class name through
 * the validity check in the setter. The no-arg constructor writes an empty name directly and
 * leaves the template null. Each call to getAuthentication loads the named class and invokes its
 * no-arg constructor.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class CustomAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    private String authenticationClassName;
    private String accountTemplate;

    public CustomAuthenticationServiceDescriptor(String className, String template) {
        setAuthenticationClassName(className);
        setAccountTemplate(template);
    }

    public CustomAuthenticationServiceDescriptor() {
        authenticationClassName = "";
    }

    public String getAuthenticationClassName() {
        return authenticationClassName;
    }

    public void setAuthenticationClassName(String value) {
        Assert.isValidString(value);
        this.authenticationClassName = value;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        // Unlike the class name, the template name is not checked, so null is stored as given.
        this.accountTemplate = accountTemplate;
    }

    public Object getAuthentication() throws Exception {
        // Failures to find, access or construct the class propagate as the declared Exception.
        // Each successful call returns a new instance.
        final Class c = Class.forName(authenticationClassName);
        return c.newInstance();
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();

        // Output order is labels[1], the quoted class name, labels[0] and then the quoted
        // template. StringBuilder renders a null template as the text null.
        builder.append(labels[1]).
          append(authenticationClassName).
          append('\'').
          append(labels[0]).
          append(accountTemplate).
          append('\'').
          append('}');
        return builder.toString();
    }

    private static char[] toXoredChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 37;
        return chars;

    }

    // XORs each char with a repeating five-value key
    private static String decodeString(final char[] stringChars) {
        int length = stringChars.length;
        for (int i = 0; length > i; i++) {
            int c;
            // Index 5 wraps to 5 % 5 = 0, so that char is XORed with 12 again.
            switch (i % 5) {
                case 0:
                    c = 12;
                    break;
                case 1:
                    c = 16;
                    break;
                case 2:
                    c = 93;
                    break;
                case 3:
                    c = 112;
                    break;
                default:
                    c = 37;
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
