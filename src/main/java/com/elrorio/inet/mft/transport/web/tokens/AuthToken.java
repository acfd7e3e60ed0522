/*
 * Holds a login identity made of a domain, a username and an optional password, used as a token.
 * equals and hashCode use only domain and username, so two tokens that differ only in password
 * compare equal and share a hash. toString shows domain and username, each in single quotes
 * between fixed labels, and never includes the password.
 */
package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class AuthToken implements Token
{

    /**
     * Kept as a char array and never read by equals, hashCode or toString.
     */
    private final char[] password;
    public final String domain;
    public final String username;

    /**
     * Domain and username must pass Assert.isValidString; the password is not checked and may be
     * null.
     */
    public AuthToken(String domain, String username, char password[])
    {
        Assert.isValidString(domain);
        this.domain = domain;
        Assert.isValidString(username);
        this.username = username;
        this.password = password;
    }

    public String getPassword()
    {
        // A null password reads back as an empty string, and each call builds a new String from
        // the array.
        return (password != null) ? new String(password) : "";
    }

    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        AuthToken authToken = (AuthToken) o;

        if(!domain.equals(authToken.domain)) return false;
        if(!username.equals(authToken.username)) return false;

        return true;
    }

    public int hashCode()
    {
        int result;
        result = domain.hashCode();
        // Combines the two hashes as 29 * domainHash + usernameHash; for example, hashes 2 and 3
        // give 61.
        result = 29 * result + username.hashCode();
        return result;
    }

    public String toString()
    {
        // Reads AuthToken.counter before building the text, and raises AbstractEvent.counter only
        // when that value was nonzero; the returned text does not depend on either counter.
        int flag = counter;
        // Builds labels[1], domain, quote, labels[2], username, quote, labels[0], in that order.
        String result = new StringBuilder().append(labels[1]).append(domain).append('\'').append(labels[2]).append(username).append('\'').
                append(labels[0]).
                toString();
        if(flag != 0)
        {
            AbstractEvent.counter++;
        }
        return result;
    }

    private static final String labels[];

    /**
     * Arrays shorter than two characters get their first element XORed with a constant; longer
     * arrays come back unchanged.
     */
    private static char[] decode(String string)
    {
        char chars[] = string.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    /**
     * XORs each character with one of five key characters, chosen by its index mod 5, then returns
     * the interned string.
     */
    private static String decode(char chars[])
    {
        for(int i = 0; i < chars.length; i++)
        {
            switch(i % 5)
            {
                case 0: // '\0'
                    chars[i] ^= '"';
                    break;

                case 1: // '\001'
                    chars[i] ^= 'Y';
                    break;

                case 2: // '\002'
                    chars[i] ^= '\033';
                    break;

                case 3: // '\003'
                    chars[i] ^= '&';
                    break;

                default:
                    chars[i] ^= 'R';
                    break;
            }
        }

        return (new String(chars)).intern();
    }

    /**
     * Public and mutable; SortOrderToken.hashCode both reads and writes it.
     */
    public static int counter = 0;

    /**
     * Builds labels once, at class load, by passing each entry through both decode steps.
     */
    static 
    {
        labels = (new String[] {
            decode(decode("")), decode(decode("")), decode(decode(""))
        });
    }
}
