/*
 * Builds a parameterized SQL statement from a table name and parallel arrays of Field and value,
 * then prepares it and binds each value. The text is a leading fragment, the table, a field-name
 * list and a list of value slots. The value at position i is bound to parameter i + 1 with the
 * type that fields[i] reports. The constructor requires both arrays to be non-empty and of equal
 * length, which the builders rely on when they index one array by the other's size.
 */
package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Insert
{
    private final String  table;
    private final Field[] fields;
    private final Object[] values;

    /**
     * Decoded at class load, before any constructor runs, because the constructor uses entries 2
     * and 3 as assertion messages.
     */
    private static final String[] clauses = new String[] {
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars(""))
    };

    public Insert(String table, Field[] fields, Object[] values)
    {
        Assert.isValidString(table);
        this.table = table;

        Assert.greater(fields.length, 0L, clauses[3]);
        this.fields = fields;

        Assert.greater(values.length, 0L, clauses[3]);
        this.values = values;

        Assert.areEqual(this.fields.length, this.values.length, clauses[2]);

    }

    public PreparedStatement createStatement(Connection connection) throws Exception
    {
        PreparedStatement pstmt = connection.prepareStatement(createClause());
        addValues(pstmt);
        return pstmt;
    }

    @Override
    public String toString()
    {
        return createClause();
    }

    private String createClause()
    {
        StringBuffer sql = new StringBuffer(clauses[6]);
        appendTable (sql);
        appendFields(sql);
        appendValues(sql);
        return sql.toString();
    }

    private void addValues(PreparedStatement pstmt) throws SQLException
    {
        int size = this.values.length;
        // JDBC parameter indexes are 1-based: with three values, values[0..2] go to parameters 1,
        // 2 and 3.
        for (int i = 0; i < size ; i++)
            pstmt.setObject(i + 1, this.values[i], this.fields[i].getType());
    }


    private void appendTable(StringBuffer sql)
    {
        sql.append(clauses[4]).
            append(table);
    }

    private void appendFields(StringBuffer sql)
    {
        sql.append(clauses[5]);
        // Loops over values.length although it lists field names; the constructor's equal-length
        // check makes the two sizes interchangeable.
        int size = this.values.length;
        for (int i = 0; i < size ; i++)
        {
            if (i > 0) sql.append(clauses[1]);
            sql.append(this.fields[i].getName());
        }
        sql.append("");
    }

    private void appendValues(StringBuffer sql)
    {
        sql.append(clauses[0]);
        int size = values.length;
        for (int i = 0; i < size ; i++)
        {
            // clauses[1] separates entries, so n values produce n - 1 separators.
            if (i > 0) sql.append(clauses[1]);
            sql.append("");
        }
        sql.append("");
    }

    private static char[] stringToChars(String s)
    {
        char[] carr = s.toCharArray();
        if (carr.length < 2) carr[0] ^= 'O';
        return carr;
    }

    // XOR-decodes an encoded string constant with a five-character key
    private static String decodeString(char[] arrBytes)
    {
        final int intArray = arrBytes.length;
        for (int i = 0; intArray > i; i++)
            arrBytes[i] ^= (i % 5) == 0 ? 't'
              : (i % 5) == 1 ? 6
              : (i % 5) == 2 ? 26
              : (i % 5) == 3 ? '&' : 'O';
        return new String(arrBytes).intern();
    }
}
