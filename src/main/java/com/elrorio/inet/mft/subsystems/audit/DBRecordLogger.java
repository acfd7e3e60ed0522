/*
 * Writes audit records into a database table, creating the table on start if absent, and keeps
 * recent records in a memory buffer for timestamp polling. Each publish borrows a connection,
 * inserts, closes the connection, buffers the record and may raise an update event. If any of that
 * fails, the record is posted to the context as a request. Text queries read up to count records
 * from the table and print them in the reverse of the order the query returns.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogRecordRequest;
import com.elrorio.inet.mft.RecordFormat;
import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.db.PooledDatabase;
import com.elrorio.util.event.Request;

import java.sql.Connection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The audit log of a domain kept in a database table; the latest records are also kept in a buffer.
 */
public class DBRecordLogger extends AbstractLogService {

    private final RecordFormat recordFormat;
    private final PooledDatabase database;
    private final LogRecordTable table;
    private final LogRecordBuffer buffer;
    private final Logger logger = Logger.getLogger(DBRecordLogger.class.getName());

    public DBRecordLogger(RecordFormat recordFormat, PooledDatabase database, LogRecordTable table, LogRecordBuffer buffer, boolean verbose) {
        Assert.notNull(recordFormat);
        this.recordFormat = recordFormat;
        Assert.notNull(database);
        this.database = database;
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(buffer);
        this.buffer = buffer;
        setVerbose(verbose);
    }

    public void setMaxBufferRecords(int maxRecords) {
        // Bounds only the buffer that queryRecords reads, not the table.
        buffer.setMaxSize(maxRecords);
    }

    /**
     * @return the latest {@code count} records, formatted one a line.
     */
    public String query(int count) throws Exception {
        Connection connection = database.getConnection();
        try {
            LogRecord[] records = new LogRecordQuery(table).setMaxRecords(count).query(connection).getRecords();
            StringBuilder builder = new StringBuilder();
            // Walks the array backwards: records [r3, r2, r1] print as r1, r2, r3.
            for (int i = records.length - 1; i >= 0; i--) {
                builder.append(recordFormat.format(records[i]));
            }
            return builder.toString();
        } finally {
            // The connection is closed in finally, also when the query or formatting throws.
            DBTools.close(connection);
        }
    }

    public List<LogRecord> queryRecords(long timestamp) {
        // Answers from the buffer alone, so records that have left the buffer are not returned.
        return buffer.getRecordsSince(timestamp);
    }

    @Override
    protected void actualStart() throws Exception {
        Connection connection = database.getConnection();
        try {
            // The table is created only when missing, so a restart keeps existing rows.
            if (!table.exists(connection)) {
                table.create(connection);
            }
        } finally {
            DBTools.close(connection);
        }
        // attach runs only after the table check succeeded; if table creation throws, the logger
        // stays detached.
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
    }

    @Override
    protected void actualDispose() {
    }

    @Override
    protected synchronized void publish(LogRecord record, boolean fireEvent) {
        try {
            Connection connection = database.getConnection();
            try {
                new LogRecordInsert(table).setRecord(record).insert(connection);
            } finally {
                DBTools.close(connection);
            }
            // Buffering and the event follow a successful insert only, so the buffer holds no
            // record the insert rejected.
            buffer.add(record);
            if (fireEvent) {
                raiseLogUpdatedEvent(record);
            }
        } catch (Exception e) {
            // Any exception from insert, buffering or the event lands here, not only database
            // errors.
            try {
                // the database refused the record: the domain's backup keeps it until it is replayed
                context.post(new LogRecordRequest(record));
            } catch (Request.RequestException backupFailure) {
                // The record is written to the logger only when the backup post also fails, with
                // the first failure attached.
                if (logger.isLoggable(Level.WARNING)) {
                    logger.log(Level.WARNING, String.valueOf(record), e);
                }
            }
        }
    }
}
