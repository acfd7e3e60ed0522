/*
 * Builds a parameterized query from a table name, a list of Field to return, an optional Criterion
 * and an optional Order, and prepares it on a caller's Connection. createClause writes a leading
 * fragment, the field list, the table, then the criterion and the ordering. Each optional part is
 * written only when non-null and is preceded by its own fragment. Only the criterion carries bound
 * values, starting at parameter 1; the Order contributes text alone.
 */
package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Select
{
    private final String  table;
    private final Field[] fields;
    private final Criterion criterion;
    private final Order order;

    private static final String[] clauses = new String[] {
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
    };

    public Select(String table, Field[] fields,
            Criterion criterion, Order order)
    {
        Assert.isValidString(table);
        this.table = table;
        // fields must be non-null but, unlike the other builders, may be empty; appendFields
        // handles that case separately.
        Assert.notNull(fields);
        this.fields    = fields;
        this.criterion = criterion;
        this.order     = order;
    }

    public PreparedStatement createStatement(Connection connection) throws Exception
    {
        PreparedStatement pstmt = connection.prepareStatement(createClause());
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
        // The field list comes before the table, so the append calls must keep this order to match
        // the fragments.
        StringBuffer sql = new StringBuffer(clauses[2]);

        appendFields   (sql);
        appendTable    (sql);
        appendCriterion(sql);
        appendOrderBy  (sql);

        return sql.toString();
    }

    private void addCriterion(PreparedStatement pstmt) throws SQLException
    {
        if (criterion != null)
            criterion.addTo(pstmt, 1);
    }

    private void appendFields(StringBuffer sql)
    {
        // An empty array takes its own branch rather than the join loop, which would otherwise
        // write nothing between the leading fragment and clauses[4].
        if (fields.length == 0) {
            sql.append("");
        } else {
            for (int size = fields.length,
                 i = 0; i < size; i++)
            {
                 if (i > 0) sql.append(clauses[0]);

                 sql.append(fields[i].getName());
            }
        }
    }

    private void appendTable(StringBuffer sql)
    {
        sql.append(clauses[4]).
            append(this.table);
    }

    private void appendCriterion(StringBuffer sql)
    {
        if (criterion != null)
            sql.append(clauses[3]).append(criterion);
    }

    private void appendOrderBy(StringBuffer sql)
    {
        // Order's toString supplies names and direction; clauses[1] introduces it after any
        // criterion.
        if (order != null)
            sql.append(clauses[1]).append(order);
    }
    private static char[] stringToChars(String s)
    {
        char[] carr = s.toCharArray();
        if (carr.length < 2) carr[0] ^= '8';
        return carr;
    }

    // XOR-decodes an encoded string constant with a five-character key
    private static String decodeString(char[] arrBytes)
    {
        final int intArray = arrBytes.length;
        for (int i = 0; intArray > i; i++)
            arrBytes[i] ^= (i % 5) == 0 ? 25
              : (i % 5) == 1 ? 'j'
              : (i % 5) == 2 ? 92
              : (i % 5) == 3 ? '*' : '8';
        return new String(arrBytes).intern();
    }
}
