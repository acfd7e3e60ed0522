/*
 * Counts rows of the log record table whose record date lies in an optional range. Callers set a
 * start date, an end date, both or neither, call execute with a connection and then read getCount.
 * The select asks for one column, and its criterion is built from whichever bounds are set. The
 * setters return this so calls can be chained.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.DBTools;
import com.elrorio.util.db.sql.Criterion;
import com.elrorio.util.db.sql.Field;
import com.elrorio.util.db.sql.Select;
import com.elrorio.util.db.sql.criterions.BetweenCriterion;
import com.elrorio.util.db.sql.criterions.GreaterOrEqualCriterion;
import com.elrorio.util.db.sql.criterions.LessOrEqualCriterion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

class RecordCountQuery extends AbstractLogRecordQuery {

    private static final String countColumn = xorDecode(toXorChars(""));

    private Date startDate;
    private Date endDate;
    /**
     * Reset to zero at the start of each execute, so a run that throws leaves 0 rather than the
     * previous count.
     */
    private long count;

    public RecordCountQuery(LogRecordTable table) {
        super(table);
    }

    public Date getStartDate() {
        return startDate;
    }

    public RecordCountQuery setStartDate(Date startDate) {
        this.startDate = startDate;
        return this;
    }

    public Date getEndDate() {
        return endDate;
    }

    public RecordCountQuery setEndDate(Date endDate) {
        this.endDate = endDate;
        return this;
    }

    public long getCount() {
        return count;
    }

    /**
     * Only the first column of the first row is read, as the query is expected to give one row.
     * The statement is closed in finally, which also closes its result set under JDBC rules. The
     * connection stays the caller's.
     */
    public RecordCountQuery execute(Connection connection) throws Exception {
        count = 0;
        PreparedStatement statement = new Select(
                table.getName(),
                new Field[] {new Field(countColumn, 4)},
                buildDateCriterion(),
                null
        ).createStatement(connection);
        try {
            ResultSet result = statement.executeQuery();
            result.next();
            count = result.getLong(1);
            return this;
        } finally {
            DBTools.close(statement);
        }
    }

    /**
     * With both bounds set, BETWEEN is used, which in SQL includes both ends. With only the start
     * set the criterion is >=, and with only the end set it is <=. With neither set it returns
     * null, so Select gets no criterion and every row is counted. Dates become Timestamps so the
     * time of day is kept in the comparison.
     */
    private Criterion buildDateCriterion() {
        if(startDate != null && endDate != null) {
            return new BetweenCriterion(
                    LogRecordTable.recordDate,
                    new Timestamp(startDate.getTime()),
                    new Timestamp(endDate.getTime())
            );
        } else if(startDate != null) {
            return new GreaterOrEqualCriterion(
                    LogRecordTable.recordDate,
                    new Timestamp(startDate.getTime())
            );
        } else if(endDate != null) {
            return new LessOrEqualCriterion(
                    LogRecordTable.recordDate,
                    new Timestamp(endDate.getTime())
            );
        }
        return null;
    }

    // First step of the string constant decoding: single characters get an extra XOR
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // Second step of the string constant decoding: XOR with a five-entry key cycle
    private static String xorDecode(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
