/*
 * Builds a parameterized statement that assigns values to named fields of a table, optionally
 * limited by a Criterion, and prepares it with all parameters bound. Text and binding are kept in
 * step. appendValues writes the field list in array order, addValues binds values in the same
 * order from parameter 1, and addCriterion continues from the index addValues returns. Both arrays
 * must be non-empty and equal in length.
 */
package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Update
{
    private final String  table;
    private final Field[] fields;
    private final Object[] values;
    private final Criterion criterion;

    /**
     * Decoded at class load; clauses[5] serves as the message for all three constructor checks.
     */
    private static final String[] clauses = new String[] {
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
    };

    public Update(String table, Field[] fields, Object[] values, Criterion criterion)
    {
        Assert.isValidString(table);
        this.table = table;

        Assert.greater(fields.length, 0L, clauses[5]);
        this.fields = fields;

        Assert.greater(values.length, 0L, clauses[5]);
        this.values = values;

        Assert.areEqual(this.fields.length, this.values.length, clauses[5]);

        this.criterion = criterion;
    }

    public PreparedStatement createStatement(Connection connection) throws Exception
    {
        PreparedStatement pstmt = connection.prepareStatement(createClause());
        // Value parameters occupy 1 through values.length, so the criterion's parameters must
        // start right after them.
        int nextParamID = addValues(pstmt);
        addCriterion (pstmt, nextParamID);
        return pstmt;
    }

    @Override
    public String toString()
    {
        return createClause();
    }

    private String createClause()
    {
        StringBuffer sql = new StringBuffer(clauses[3]);
        appendTable    (sql);
        appendValues   (sql);
        appendCriterion(sql);
        return sql.toString();
    }

    private int addValues(PreparedStatement pstmt) throws SQLException
    {
        int size = this.values.length, i = 0;
        for (; i < size ; i++)
            pstmt.setObject(i + 1, this.values[i], this.fields[i].getType());

        // After the loop i equals values.length, so this returns the next free index: three values
        // bind 1 to 3 and return 4.
        return i+1;
    }

    private void addCriterion(PreparedStatement pstmt, int i) throws SQLException
    {
        if (criterion != null)
            criterion.addTo(pstmt, i);
    }

    private void appendTable(StringBuffer sql)
    {
        // No fragment is appended before the table; the leading clauses[3] placed in the buffer
        // precedes it directly.
        sql.append(this.table);
    }

    private void appendValues(StringBuffer sql)
    {
        sql.append(clauses[1]);
        for (int size = this.fields.length,
             i = 0; i < size ; i++)
        {
            if (i > 0) sql.append(clauses[2]);
            // Each name is followed by clauses[0] and names are separated by clauses[2], so two
            // fields give clauses[1], a, clauses[0], clauses[2], b, clauses[0].
            sql.append(this.fields[i].getName()).
                append(clauses[0]);
        }
    }

    private void appendCriterion(StringBuffer sql)
    {
        if (criterion != null)
            sql.append(clauses[4]).append(criterion);
    }

    private static char[] stringToChars(String s)
    {
        char[] carr = s.toCharArray();
        if (carr.length < 2) carr[0] ^= 19;
        return carr;
    }

    // XOR-decodes an encoded string constant with a five-character key
    private static String decodeString(char[] arrBytes)
    {
        final int intArray = arrBytes.length;
        for (int i = 0; intArray > i; i++)
            arrBytes[i] ^= (i % 5) == 0 ? 'n'
              : (i % 5) == 1 ? 7
              : (i % 5) == 2 ? '1'
              : (i % 5) == 3 ? 's' : 0x13;
        return new String(arrBytes).intern();
    }
}
