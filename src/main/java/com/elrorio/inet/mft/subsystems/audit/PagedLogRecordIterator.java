/*
 * Iterates over log records in a database within an optional date range, reading them in id
 * windows of at most 100. The constructor opens a pooled connection and runs a bounds query for
 * the lowest id, highest id and row count of the range. It then prepares the page statement and
 * fetches the first window. next walks the current result set and fetches the following window
 * when it runs dry. Progress is the share of counted rows returned so far, and close releases the
 * result set, statement and connection together.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.DBTools;
import com.elrorio.util.db.PooledDataSourceFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

class PagedLogRecordIterator implements RecordIterator {

    private static final String PAGE_QUERY;
    private static final String BOUNDS_QUERY;
    private static final LogRecordTable mapper;
    /**
     * Width of an id window, not a row count: gaps in the ids make a page return fewer rows.
     */
    private static final int PAGE_SIZE = 100;


    private final Date fromDate;
    private final Date toDate;
    private final Connection connection;
    /**
     * minId, maxId and totalCount are set once by loadBounds and not changed afterwards.
     */
    private long minId;
    private long maxId;
    private long totalCount;
    private long readCount;
    /**
     * Inclusive id window of the current page. pageEnd starts at 0, which the first fetchPage
     * compares against maxId.
     */
    private long pageStart;
    private long pageEnd;
    private PreparedStatement pageStatement;
    /**
     * Null until a page has been fetched. If maxId loads as 0 or less, the first fetchPage skips
     * the query and next returns null at once.
     */
    private ResultSet resultSet;
    private static final String[] strings;

    static {
        String[] values = {
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars("")),
        };
        PAGE_QUERY = decode(toXorChars(""));
        BOUNDS_QUERY = decode(toXorChars(""));
        strings = values;
        mapper = new LogRecordTable();
    }

    public PagedLogRecordIterator(String url, String username, String password, Date fromDate, Date toDate) throws Exception {
        connection = new PooledDataSourceFactory(url, username, password).create().getConnection();
        this.fromDate = fromDate;
        this.toDate = toDate;
        // The order is required: fetchPage starts at minId and compares against maxId, and it
        // binds into the statement prepared just before it.
        loadBounds();
        preparePageStatement();
        fetchPage(minId);
    }

    /**
     * When the current page is exhausted, exactly one more window is fetched; if it yields no row,
     * null is returned. Once pageEnd has reached maxId, fetchPage leaves the exhausted result set
     * in place, so the second check fails and iteration ends.
     */
    public LogRecord next() throws IOException {
        if (resultSet == null) {
            return null;
        }
        try {
            if (!resultSet.next()) {
                fetchPage(pageEnd + 1);
                if (!resultSet.next()) {
                    return null;
                }
            }
            ++readCount;
            return mapper.readRecord(resultSet);
        } catch (Throwable failure) {
            // Any failure, SQL or mapping, becomes an IOException carrying only the message,
            // without the original cause attached.
            throw new IOException(failure.getMessage());
        }
    }

    public void close() {
        DBTools.close(resultSet, pageStatement, connection);
    }

    public int getCompletenessPercents() {
        // readCount*100 is computed in long, so it cannot overflow int. For example, 250 of 1000
        // counted rows gives 25, and a count of zero gives 0 instead of dividing by zero.
        return (int)(totalCount != 0 ? readCount * 100 / totalCount : 0);
    }

    private void loadBounds() throws SQLException {
        PreparedStatement statement = buildRangeStatement();
        ResultSet result = null;
        try {
            result = statement.executeQuery();
            // The first row is read without checking its presence; its three columns are taken as
            // the first id, the last id and the row count.
            result.next();
            minId = result.getLong(1);
            maxId = result.getLong(2);
            totalCount = result.getLong(3);
        } finally {
            DBTools.close(result, statement, null);
        }
    }

    /**
     * Picks a suffix from the strings table depending on which date bounds are set. The from date
     * binds as parameter 1 and the to date as 1 or 2; with neither set, the bare bounds query is
     * used.
     */
    private PreparedStatement buildRangeStatement() throws SQLException {
        String originalStr = BOUNDS_QUERY;

        if ((fromDate == null) && (toDate == null)) {
            return connection.prepareStatement(originalStr);
        }

        if ((fromDate != null) && (toDate == null)) {
            PreparedStatement statement = connection.prepareStatement(originalStr + strings[3]);
            statement.setTimestamp(1, new Timestamp(fromDate.getTime()));
            return statement;
        }

        if ((fromDate == null) && (toDate != null)) {
            PreparedStatement statement = connection.prepareStatement(originalStr + strings[4]);
            statement.setTimestamp(1, new Timestamp(toDate.getTime()));
            return statement;
        }
        PreparedStatement statement = connection.prepareStatement(originalStr + strings[5]);
        statement.setTimestamp(1, new Timestamp(fromDate.getTime()));
        statement.setTimestamp(2, new Timestamp(toDate.getTime()));
        return statement;
    }

    /**
     * Parameters 1 and 2 are left for the id window that fetchPage binds. The date bounds take
     * positions 3 and 4; they never change, so they are bound once here and kept for every page.
     */
    private void preparePageStatement() throws SQLException {
        boolean flag = LogRecordTable.shortCircuit;
        String param = PAGE_QUERY;

        if ((fromDate == null) && (toDate == null)) {
            pageStatement = connection.prepareStatement(param);
            if (!flag) return;
        }

        if ((fromDate != null) && (toDate == null)) {
            pageStatement = connection.prepareStatement(param + strings[0]);
            pageStatement.setTimestamp(3, new Timestamp(fromDate.getTime()));
            if (!flag) return;
        }

        if ((fromDate == null) && (toDate != null)) {
            pageStatement = connection.prepareStatement(param + strings[2]);
            pageStatement.setTimestamp(3, new Timestamp(toDate.getTime()));
            if (!flag) return;
        }

        pageStatement = connection.prepareStatement(param + strings[1]);
        pageStatement.setTimestamp(3, new Timestamp(fromDate.getTime()));
        pageStatement.setTimestamp(4, new Timestamp(toDate.getTime()));
    }

    private void fetchPage(long start) throws SQLException {
        if (pageEnd >= maxId) {
            return;
        }
        pageStart = start;
        // Example: minId 1 and maxId 250 give the windows 1–100 and 101–200, then 201–300 clamped
        // to 201–250. After that, pageEnd equals maxId and further calls return without querying.
        pageEnd = pageStart + PAGE_SIZE - 1;

        // clamp on overflow or when past the last id
        if ((pageEnd < pageStart) || (pageEnd > maxId)) {
            pageEnd = maxId;
        }

        bindPageParams();
        resultSet = pageStatement.executeQuery();
    }

    /**
     * Only the id window changes between pages; the date parameters keep the values set in
     * preparePageStatement.
     */
    private void bindPageParams() throws SQLException {
        pageStatement.setLong(1, pageStart);
        pageStatement.setLong(2, pageEnd);
    }
    private static char[] toXorChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) {
            cc[0] ^= 39;
        }
        return cc;
    }
    private static String decode(char[] cc) {
        for (int i = 0, l = cc.length; i < l; i++) {
            cc[i] ^= (char) switch (i % 5) {
                case 0 -> 117;
                case 1 -> 63;
                case 2 -> 11;
                case 3 -> 114;
                default -> 39;
            };
        }
        return new String(cc).intern();
    }
}
