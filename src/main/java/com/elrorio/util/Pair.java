/*
 * A mutable holder for two values of independent types, readable and writable either through the
 * public fields or through the getters and setters. The static pair overloads are shorthand for
 * the constructor. Pair defines no equals or hashCode, so two pairs with the same contents are
 * still distinct objects as map keys.
 */
package com.elrorio.util;

/**
 * Simple template class for a pair of objects.
 */
public final class Pair<F, S>
{
    /**
     * The first (left) object in the pair.
     */
    public F first;

    /**
     * The second (right) object in the pair.
     */
    public S second;

    public static <F, S> Pair<F, S> pair(F left, S right) {
        return new Pair<F, S>(left, right);
    }

    public static <F> Pair<F, F> pair(F value) {
        // Both slots get the same reference, so pair(x) has first == second.
        return pair(value, value);
    }
    
    public Pair(F first, S second)
    {
        this.first = first;
        this.second = second;
    }

    public Pair()
    {
        // Both elements start as null until set.
        this(null, null);
    }

    public F getFirst()
    {
        return first;
    }

    public void setFirst(F first)
    {
        this.first = first;
    }

    public S getSecond()
    {
        return second;
    }

    public void setSecond(S second) {
        this.second = second;
    }
    
    public String toString()
    {
        // String concatenation renders a null element as "null", so a partly filled pair still
        // prints without error.
        return literals[0] + first +
                literals[1] + second +
                '}';
    }    
    
    private static char[] prepare(String literal) {
        char[] seq = literal.toCharArray();
        if (seq.length < 2) {
            seq[0] = (char) (seq[0] ^ 26);
        }
    
        return seq;
    }
    
    private static String decode(char[] seq) {
        for (int i = 0, n = seq.length; i < n; i++) {
            final char m;
    
            switch (i % 5) {
                case 0:
                    m = (char) 'p';
                    break;
                case 1:
                    m = (char) 'k';
                    break;
                case 2:
                    m = (char) '<';
                    break;
                case 3:
                    m = (char) '!';
                    break;
                default:
                    m = '\u001a';
            }
    
            seq[i] = (char) (seq[i] ^ m);
        }
    
        return new java.lang.String(seq).intern();
    }
    private static final String literals[] = {
        decode(prepare("")) , decode(prepare(""))
    };
}
