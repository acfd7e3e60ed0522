/*
 * Writes one audit log record as a single row of the log record table. A caller first sets the
 * record, which cuts four free-text fields to a fixed length in place, then calls insert with a
 * JDBC connection. insert pairs a fixed column list with a value list built by the table's
 * per-column converters, runs the Insert and closes the statement. The record must be set before
 * insert is called, because values() reads it.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.db.sql.Field;
import com.elrorio.util.db.sql.Insert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.LinkedList;
import java.util.List;

class LogRecordInsert extends AbstractLogRecordQuery {

    /**
     * Length cap for the client request, client message, server status and server message fields.
     */
    private static final int MAX_FIELD_LENGTH = 1024;

    private LogRecord record;

    public LogRecordInsert(LogRecordTable table) {
        super(table);
    }

    public LogRecord getRecord() {
        return record;
    }

    /**
     * The given record object is itself changed, because truncation is written back through its
     * setters. The caller's record is therefore shortened too.
     */
    public LogRecordInsert setRecord(LogRecord record) {
        Assert.notNull(record);
        this.record = record;
        truncateFields(this.record);
        return this;
    }

    public LogRecordInsert insert(Connection connection) throws Exception {
        // The connection is not closed here and stays owned by the caller. The statement is closed
        // in finally, even when executeUpdate throws.
        PreparedStatement statement = new Insert(table.getName(), columns(), values()).createStatement(connection);
        try {
            statement.executeUpdate();
            return this;
        } finally {
            DBTools.close(statement);
        }
    }

    private Field[] columns() {
        // The order must match values() one for one, since the Insert pairs columns and values by
        // position.
        return new Field[] {
            LogRecordTable.recordDate,
            LogRecordTable.serverIp,
            LogRecordTable.serverPort,
            LogRecordTable.clientIp,
            LogRecordTable.clientPort,
            LogRecordTable.username,
            LogRecordTable.clientRequest,
            LogRecordTable.clientMessage,
            LogRecordTable.serverStatus,
            LogRecordTable.serverMessage,
            LogRecordTable.inboundBytes,
            LogRecordTable.outboundBytes
        };
    }

    private Object[] values() {
        List<Object> objects = new LinkedList<>();
        objects.add(table.dateValue(record));
        objects.add(table.serverIpValue(record));
        objects.add(table.serverPortValue(record));
        objects.add(table.clientIpValue(record));
        objects.add(table.clientPortValue(record));
        objects.add(table.usernameValue(record));
        objects.add(table.clientRequestValue(record));
        objects.add(table.clientMessageValue(record));
        objects.add(table.serverStatusValue(record));
        objects.add(table.serverMessageValue(record));
        objects.add(table.inboundBytesValue(record));
        objects.add(table.outboundBytesValue(record));
        return objects.toArray();
    }

    private void truncateFields(LogRecord record) {
        record.setClientRequest(truncate(record.getClientRequest()));
        record.setClientMessage(truncate(record.getClientMessage()));
        record.setServerStatus(truncate(record.getServerStatus()));
        record.setServerMessage(truncate(record.getServerMessage()));
    }

    private String truncate(String value) {
        // Null and strings shorter than 1024 pass through unchanged. A 2000-character string
        // becomes its first 1024 characters. An exactly 1024-character string goes through
        // substring(0, 1024), which keeps the same content.
        return value == null || value.length() < MAX_FIELD_LENGTH? value : value.substring(0, MAX_FIELD_LENGTH);
    }

}
