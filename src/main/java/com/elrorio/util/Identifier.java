/*
 * Generates random character arrays by rejection sampling: a SecureRandom draws candidate codes
 * and a Policy sets the array length and decides which characters are kept, drawing again until
 * every slot is filled.
 */
package com.elrorio.util;

import java.security.SecureRandom;

public class Identifier
{
    private final SecureRandom random;

    /**
     * Builds a fresh generator on each call and keeps only letters and digits.
     */
    public static char[] generate(int len)
    {
        return new Identifier().generate(new Policy.AlphaNumeric(len));
    }

    public Identifier()
    {
        random = new SecureRandom();
    }

    public char[] generate(Policy policy)
    {
        char[] chars = new char[policy.length()];

        // nextInt(to - from) is nextInt(122), so candidates run from code 0 to 121; under
        // AlphaNumeric only digits, upper-case letters and lower-case letters up to 'y' pass.
        int from = 0;
        int to = 'z';
        // i advances only when a character is accepted, so a policy that rejects every code from 0
        // to 121 never returns; a length of 0 returns an empty array.
        for (int i = 0; i < chars.length;)
        {
            char c = (char) (random.nextInt(to - from) + from);
            if (policy.accept(c))
            {
                chars[i++] = c;
            }
        }
        return chars;
    }

    public static interface Policy
    {
        public int length();

        public boolean accept(char c);

        public class Default
            implements Policy
        {
            private final int count;

            public Default(int count)
            {
                this.count = count;
            }

            public int length()
            {
                return count;
            }

            public boolean accept(char c)
            {
                return true;
            }
        }

        public class AlphaNumeric
            extends Default
        {
            public AlphaNumeric(int count)
            {
                super(count);
            }

            @Override
            public boolean accept(char c)
            {
                return Character.isLetterOrDigit(c);
            }
        }
    }

}
