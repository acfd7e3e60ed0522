/*
 * Builds the text of a parameterized SQL statement from a fixed leading fragment, a table name and
 * an optional Criterion, and prepares it on a caller's Connection. createClause assembles the text
 * by appending to a buffer in a fixed order, and toString returns the same text, so logging it
 * shows what is prepared. The criterion supplies both its own text, through its toString, and its
 * parameter values.
 */
package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Delete
{
    private final String    table;
    private final Criterion criterion;

    /**
     * Decoded once when the class loads; index 2 starts the statement, 1 precedes the table and 0
     * precedes the criterion.
     */
    private static final String[] clauses = new String[] {
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars(""))
    };

    public Delete(String table, Criterion criterion)
    {
        Assert.isValidString(table);

        this.table     = table;
        this.criterion = criterion;
    }


    public PreparedStatement createStatement(Connection connection) throws Exception
    {
        PreparedStatement pstmt = connection.prepareStatement(createClause());
        // No other values are bound, so the criterion's parameters start at index 1.
        addCriterion(pstmt);
        return pstmt;
    }

    @Override
    public String toString()
    {
        return createClause();
    }

    private String createClause()
    {
        StringBuffer sql = new StringBuffer(clauses[2]);
        appendTable    (sql);
        appendCriterion(sql);
        return sql.toString();
    }

    private void addCriterion(PreparedStatement pstmt) throws SQLException
    {
        if (criterion != null)
            criterion.addTo(pstmt, 1);
    }


    private void appendTable(StringBuffer sql)
    {
        sql.append(clauses[1]).
            append(this.table);
    }

    private void appendCriterion(StringBuffer sql)
    {
        if (criterion != null)
            sql.append(clauses[0]).append(criterion);
    }

    private static char[] stringToChars(String s)
    {
        char[] carr = s.toCharArray();
        if (carr.length < 2) carr[0] ^= 'H';
        return carr;
    }

    // XOR-decodes an encoded string constant with a five-character key
    private static String decodeString(char[] arrBytes)
    {
        final int intArray = arrBytes.length;
        for (int i = 0; intArray > i; i++)
            arrBytes[i] ^= (i % 5) == 0 ? '>'
              : (i % 5) == 1 ? '_' : (i % 5) == 2 ? ';' : (i % 5) == 3 ? '^' : 'H';
        return new String(arrBytes).intern();
    }
}
