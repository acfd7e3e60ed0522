/*
 * Renders a sort specification as text: the field names joined by a separator, followed by one
 * direction fragment chosen by the ascending flag. It holds no parameters, so callers only embed
 * its toString output.
 */
package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

public class Order
{
    private final Field[]  fields;
    private final boolean ascending;

    private static final String[] clauses = new String[] {
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars(""))
    };

    public Order(Field[] fields, boolean ascending)
    {
        // An empty field array is rejected here, so toString always emits at least one name.
        Assert.greater(fields.length, 0L, clauses[3]);
        this.fields    = fields;
        this.ascending = ascending;
    }

    @Override
    public String toString()
    {
        StringBuffer orderBy = new StringBuffer();

        for (int size = this.fields.length,
             i = 0; i<size; i++)
        {
            if (i > 0) orderBy.append(clauses[2]);
            orderBy.append(this.fields[i].getName());
        }

        // The direction is appended once, after the last name, so it covers the whole list: fields
        // a and b, ascending, give a, clauses[2], b, clauses[1].
        orderBy.append((this.ascending ?
          clauses[1] : clauses[0]));

        return orderBy.toString();
    }

    private static char[] stringToChars(String s)
    {
        char[] carr = s.toCharArray();
        if (carr.length < 2) carr[0] ^= 'j';
        return carr;
    }

    // XOR-decodes an encoded string constant with a five-character key
    private static String decodeString(char[] arrBytes)
    {
        final int intArray = arrBytes.length;
        for (int i = 0; intArray > i; i++)
            arrBytes[i] ^= (i % 5) == 0 ? 30
              : (i % 5) == 1 ? ']'
              : (i % 5) == 2 ? 17
              : (i % 5) == 3 ? '~' : 'j';
        return new String(arrBytes).intern();
    }
}
