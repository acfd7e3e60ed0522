/*
 * Reads log records from the logger table in one pass: query builds a Select over all of the
 * table's fields, ordered by the record date field, and caps the number of rows with JDBC
 * setMaxRows. The rows are turned into LogRecord objects by LogRecordTable.readRecord and kept in
 * records, which getRecords returns after query. setMaxRecords and query both return this, so
 * calls can be chained, for example setMaxRecords(50).query(connection).getRecords().
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.db.sql.Field;
import com.elrorio.util.db.sql.Order;
import com.elrorio.util.db.sql.Select;
import com.elrorio.util.event.AbstractEvent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedList;
import java.util.List;

class LogRecordQuery extends AbstractLogRecordQuery {

    /**
     * Starts at 0; JDBC setMaxRows(0) means no row limit, so a query run before setMaxRecords
     * reads every matching row.
     */
    private int maxRecords;

    private LogRecord[] records;

    private static final String errorMessage = decodeString(decodeChars(""));

    /**
     * Creates a new LogRecordQuery object.
     *
     * @param table a LogRecordTable object representing the logger table.
     */
    public LogRecordQuery(LogRecordTable table) {
        super(table);
    }

    public int getMaxRecords() {
        return maxRecords;
    }

    public LogRecordQuery setMaxRecords(int maxRecords) {
        // The value is checked against zero with Assert.greater before it is stored.
        Assert.greater(maxRecords, 0L, errorMessage);

        this.maxRecords = maxRecords;
        return this;
    }

    public LogRecord[] getRecords() {
        return records;
    }

    public LogRecordQuery query(Connection connection) throws Exception {
        boolean shortCircuited = LogRecordTable.shortCircuit;
        // Cleared first, so a query that throws leaves getRecords returning null instead of the
        // previous results.
        records = null;
        PreparedStatement statement =
                new Select(table.getName(), table.getFields(), null,
                        new Order(new Field[]{LogRecordTable.recordDate}, false)).createStatement(connection);

        LogRecordQuery result;
        try {
            statement.setMaxRows(maxRecords);

            List recList = new LinkedList();
            ResultSet rs = statement.executeQuery();
            while (rs.next()) {
                recList.add(table.readRecord(rs));
                if (shortCircuited) {
                    break;
                }
            }

            // Copies into a typed LogRecord array of exact size; with no rows the array is empty,
            // not null.
            records = (LogRecord[]) recList.toArray(new LogRecord[recList.size()]);
            result = this;
        } finally {
            // Closing the statement also closes its ResultSet under JDBC, and the finally block
            // makes this happen even when reading a row throws.
            DBTools.close(statement);
        }

        if (AbstractEvent.breakRequested != 0) {
            LogRecordTable.shortCircuit = !shortCircuited;
        }
        return result;
    }

    /** Turns an encoded string constant into its character form. */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    /** Decodes the characters of an encoded string constant. */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
