/*
 * Describes a sort request as a column index and a direction. The constructor rejects negative
 * columns, equals and hashCode combine both fields, and toString prints the column and direction
 * after fixed labels.
 */
package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class SortOrderToken implements Token
{

    public SortOrderToken(int column, boolean ascending)
    {
        // Rejects a negative column, with labels[0] passed as the assertion's third argument, so
        // column 0 is the lowest accepted value.
        Assert.greaterOrEqual(column, 0L, labels[0]);
        this.column = column;
        this.ascending = ascending;
    }

    public boolean isAscending()
    {
        return ascending;
    }

    public int getColumn()
    {
        return column;
    }

    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        SortOrderToken that = (SortOrderToken) o;

        if(column != that.column) return false;
        if(ascending != that.ascending) return false;

        return true;
    }

    public int hashCode()
    {
        // Copies AuthToken.counter and, only when AbstractEvent.counter is nonzero, stores that
        // copy plus one back into AuthToken.counter; the returned hash does not depend on either
        // counter.
        int flag = AuthToken.counter;
        int result;
        result = column;
        // Column 3 ascending gives 29 * 3 + 1 = 88, and column 3 descending gives 87.
        result = 29 * result + (ascending ? 1 : 0);
        if(AbstractEvent.counter != 0)
        {
            flag++;
            AuthToken.counter = flag;
        }
        return result;
    }

    public String toString()
    {
        // Prints labels[1], the column, labels[2], then true or false for the direction.
        return new StringBuilder().append(labels[1]).append(getColumn()).append(labels[2]).append(isAscending()).toString();
    }

    /**
     * Same scheme as the other token: only arrays shorter than two characters have their first
     * element XORed.
     */
    private static char[] decode(String string)
    {
        char chars[] = string.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    /**
     * Each character is XORed with a key character chosen by its index mod 5, and the result is
     * interned.
     */
    private static String decode(char chars[])
    {
        for(int i = 0; i < chars.length; i++)
        {
            switch(i % 5)
            {
                case 0: // '\0'
                    chars[i] ^= '_';
                    break;

                case 1: // '\001'
                    chars[i] ^= 't';
                    break;

                case 2: // '\002'
                    chars[i] ^= '?';
                    break;

                case 3: // '\003'
                    chars[i] ^= '_';
                    break;

                default:
                    chars[i] ^= 0x13;
                    break;
            }
        }

        return (new String(chars)).intern();
    }

    /**
     * Not final, but in the code here they are assigned only in the constructor.
     */
    private int column;
    private boolean ascending;
    private static final String labels[];

    /**
     * Fills labels once when the class loads, before any constructor can use labels[0].
     */
    static 
    {
        labels = (new String[] {
            decode(decode("")), decode(decode("")), decode(decode(""))
        });
    }
}
