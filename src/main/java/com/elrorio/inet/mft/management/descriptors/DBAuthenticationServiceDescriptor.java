/*
 * Describes database-backed authentication: a URL, username, password, SQL text, account template
 * name, hasher class name and statement type. The full constructor and the copy constructor both
 * go through the setters. As a result, the URL must pass the validity check, and username,
 * password and sql must be non-null. The no-arg constructor writes empty text into five fields and
 * leaves accountTemplate and statementType null. getHasher instantiates the hasher class by
 * reflection only when its name is usable.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public class DBAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    /**
     * These public constants are decoded once at class load. Nothing in this class compares
     * statementType against them.
     */
    public static final String QUERY_STATEMENT = decodeString(toXoredChars(""));
    public static final String STORED_PROCEDURE_STATEMENT = decodeString(toXoredChars(""));

    private String url;
    private String username;
    private String password;
    private String sql;
    private String accountTemplate;
    private String hasherClassName;
    private String statementType;

    public DBAuthenticationServiceDescriptor(String url, String username, String password, String sql, String accountTemplate, String hasherClassName, String statementType) {
        setUrl(url);
        setUsername(username);
        setPassword(password);
        setSql(sql);
        setAccountTemplate(accountTemplate);
        setHasherClassName(hasherClassName);
        setStatementType(statementType);
    }

    public DBAuthenticationServiceDescriptor() {
        url = "";
        username = "";
        password = "";
        sql = "";
        hasherClassName = "";
    }

    /**
     * Copies field by field through the full constructor, so the copy is checked again by every
     * setter. The String fields share the same immutable objects as the source.
     */
    public DBAuthenticationServiceDescriptor(DBAuthenticationServiceDescriptor descriptor) {
        this(descriptor.url, descriptor.username, descriptor.password, descriptor.sql, descriptor.accountTemplate, descriptor.hasherClassName, descriptor.statementType);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        Assert.isValidString(value);
        this.url = value;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String value) {
        Assert.notNull(value);
        this.username = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        Assert.notNull(value);
        this.password = value;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String value) {
        Assert.notNull(value);
        this.sql = value;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    public String getHasherClassName() {
        return hasherClassName;
    }

    /**
     * Not checked here. getHasher decides whether the name is usable.
     */
    public void setHasherClassName(String hasherClassName) {
        this.hasherClassName = hasherClassName;
    }

    public String getStatementType() {
        return statementType;
    }

    /**
     * Accepts any string, including null, and is never compared with the two constants above.
     */
    public void setStatementType(String statementType) {
        this.statementType = statementType;
    }

    /**
     * Returns null when the name fails StringTools.isValidString. Otherwise it loads the class and
     * calls its no-arg constructor. The cast throws ClassCastException if that class is not a
     * Hasher.
     */
    public Hasher getHasher() throws Exception {
        return StringTools.isValidString(hasherClassName) ?
                (Hasher) Class.forName(hasherClassName).newInstance() : null;

    }

    @Override
    public String toString() {
        // The password is never appended. Labels are read in the order 2, 6, 3, 1, 0, 4, 5, with
        // strings[3] and strings[1] placed back to back.
        return strings[2] +
                url +
                '\'' +
                strings[6] +
                username +
                '\'' +
                strings[3] +
                strings[1] +
                sql +
                '\'' +
                strings[0] +
                accountTemplate +
                '\'' +
                strings[4] +
                hasherClassName +
                '\'' +
                strings[5] +
                statementType +
                '\'' +
                '}';
    }

    private static char[] toXoredChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 22;
        return chars;

    }

    // XORs each char with a repeating five-value key
    private static String decodeString(final char[] stringChars) {
        int length = stringChars.length;
        for (int i = 0; length > i; i++) {
            int c;
            // Index 11 gives 11 % 5 = 1, so that char is XORed with 99.
            switch (i % 5) {
                case 0:
                    c = 11;
                    break;
                case 1:
                    c = 99;
                    break;
                case 2:
                    c = 81;
                    break;
                case 3:
                    c = 102;
                    break;
                default:
                    c = 22;
                    break;
            }
            stringChars[i] ^= c;
        }
        return new String(stringChars).intern();
    }

    /**
     * toString can use this array because static initialization finishes before any instance
     * exists. The two public constants above are decoded earlier in the same pass.
     */
    private static final String[] strings = {
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars(""))
    };
}
