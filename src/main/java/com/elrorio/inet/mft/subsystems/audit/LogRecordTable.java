/*
 * Describes the logger table, its name and thirteen columns held as Field constants, and maps
 * between its rows and LogRecord objects. Each readXxx method reads one column by the field's
 * name, so column position in the result set does not matter. Each xxxValue method turns one
 * LogRecord property into the object form used for a statement parameter, such as a boxed number
 * or a Timestamp. readRecord calls every reader in column order to build a record, while exists,
 * create and delete always throw SQLException, so the table's schema cannot be checked or managed
 * through this class.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.db.sql.Field;
import com.elrorio.util.db.sql.Table;
import com.elrorio.util.event.AbstractEvent;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * A table interface to the logger table.
 */
public class LogRecordTable implements Table {

    /** A field representing a logger record id. */
    public static final Field recordId = new Field(decodeString(decodeChars("")), Types.INTEGER);

    /** A field representing a logger record date. */
    public static final Field recordDate = new Field(decodeString(decodeChars("")), Types.TIMESTAMP);

    /** A field representing a server ip address. */
    public static final Field serverIp = new Field(decodeString(decodeChars("")), Types.VARCHAR);

    /** A field representing a server port. */
    public static final Field serverPort = new Field(decodeString(decodeChars("")), Types.INTEGER);

    /** A field representing a client ip address. */
    public static final Field clientIp = new Field(decodeString(decodeChars("")), Types.VARCHAR);

    /** A field representing a client port. */
    public static final Field clientPort = new Field(decodeString(decodeChars("")), Types.INTEGER);

    /** A field representing a username. */
    public static final Field username = new Field(decodeString(decodeChars("")), Types.VARCHAR);

    /** A field representing a client request. */
    public static final Field clientRequest = new Field(decodeString(decodeChars("")), Types.VARCHAR);

    /** A field representing a client message. */
    public static final Field clientMessage = new Field(decodeString(decodeChars("")), Types.VARCHAR);

    /** A field representing server status. */
    public static final Field serverStatus = new Field(decodeString(decodeChars("")), Types.VARCHAR);

    /** A field representing a server message. */
    public static final Field serverMessage = new Field(decodeString(decodeChars("")), Types.VARCHAR);

    /** A field representing inbound bytes. */
    public static final Field inboundBytes = new Field(decodeString(decodeChars("")), Types.INTEGER);

    /** A field representing outbound bytes. */
    public static final Field outboundBytes = new Field(decodeString(decodeChars("")), Types.INTEGER);

    private static final String tableName = decodeString(decodeChars(""));

    public static boolean shortCircuit = false;

    private static final String errorMessage = decodeString(decodeChars(""));

    /**
     * Get the table name.
     *
     * @return the table name.
     */
    public String getName() {
        return tableName;
    }

    /**
     * A new array is returned on each call, so callers cannot change a shared list; this order
     * also fixes the column order of the Select in LogRecordQuery.
     */
    public Field[] getFields() {
        return new Field[]{
            recordId,
            recordDate,
            serverIp,
            serverPort,
            clientIp,
            clientPort,
            username,
            clientRequest,
            clientMessage,
            serverStatus,
            serverMessage,
            inboundBytes,
            outboundBytes
        };
    }

    public boolean exists(Connection connection) throws SQLException {
        // Always throws; the same holds for create and delete below.
        throw new SQLException(errorMessage);
    }

    public void create(Connection connection) throws SQLException {
        throw new SQLException(errorMessage);
    }

    public void delete(Connection connection) throws SQLException {
        throw new SQLException(errorMessage);
    }

    /**
     * Creates log record from result set row.
     *
     * @param rs a ResultSet object representing a single logger row.
     * @return LogRecord object representing a record of the logger table.
     * @throws SQLException if a column cannot be read.
     */
    public LogRecord readRecord(ResultSet rs) throws SQLException {
        // Fills a new LogRecord from the current row only; the caller must already have moved the
        // ResultSet onto a row with next().
        boolean shortCircuited = shortCircuit;
        LogRecord record = new LogRecord();

        record.setId(readId(rs));
        record.setDate(readDate(rs));
        record.setServerIP(readServerIp(rs));
        record.setServerPort(readServerPort(rs));
        record.setClientIP(readClientIp(rs));
        record.setClientPort(readClientPort(rs));
        record.setUsername(readUsername(rs));
        record.setClientRequest(readClientRequest(rs));
        record.setClientMessage(readClientMessage(rs));
        record.setServerStatus(readServerStatus(rs));
        record.setServerMessage(readServerMessage(rs));
        record.setInboundBytes(readInboundBytes(rs));
        record.setOutboundBytes(readOutboundBytes(rs));

        if (shortCircuited) {
            AbstractEvent.breakRequested++;
        }

        return record;
    }

    public long readId(ResultSet rs) throws SQLException {
        // Read as long although the field is declared INTEGER, so the value fits the long id of
        // LogRecord; a SQL NULL reads as 0.
        return rs.getLong(recordId.getName());
    }

    public Object idValue(LogRecord rec) {
        // Boxed to Long to match the long id read by readId.
        return new Long(rec.getId());
    }

    public Date readDate(ResultSet rs) throws SQLException {
        // Keeps the millisecond time of the JDBC Timestamp in a plain Date; a NULL column gives a
        // null Timestamp, and calling getTime on it throws NullPointerException.
        return new Date(rs.getTimestamp(recordDate.getName()).getTime());
    }

    public Object dateValue(LogRecord rec) {
        // Converted to a Timestamp to suit the TIMESTAMP column type.
        return new Timestamp(rec.getDate().getTime());
    }

    public String readServerIp(ResultSet rs) throws SQLException {
        // getString returns null for a SQL NULL, and the string readers below behave the same way.
        return rs.getString(serverIp.getName());
    }

    public String serverIpValue(LogRecord rec) {
        return rec.getServerIP();
    }

    public int readServerPort(ResultSet rs) throws SQLException {
        // getInt returns 0 for a SQL NULL, so a missing port cannot be told apart from port 0.
        return rs.getInt(serverPort.getName());
    }

    public Integer serverPortValue(LogRecord rec) {
        return new Integer(rec.getServerPort());
    }

    public String readClientIp(ResultSet rs) throws SQLException {
        return rs.getString(clientIp.getName());
    }

    public String clientIpValue(LogRecord rec) {
        return rec.getClientIP();
    }

    public int readClientPort(ResultSet rs) throws SQLException {
        return rs.getInt(clientPort.getName());
    }

    public Integer clientPortValue(LogRecord rec) {
        return new Integer(rec.getClientPort());
    }

    public String readUsername(ResultSet rs) throws SQLException {
        return rs.getString(username.getName());
    }

    public String usernameValue(LogRecord rec) {
        return rec.getUsername();
    }

    public String readClientRequest(ResultSet rs) throws SQLException {
        return rs.getString(clientRequest.getName());
    }

    public String clientRequestValue(LogRecord rec) {
        return rec.getClientRequest();
    }

    public String readClientMessage(ResultSet rs) throws SQLException {
        return rs.getString(clientMessage.getName());
    }

    public String clientMessageValue(LogRecord rec) {
        return rec.getClientMessage();
    }

    public String readServerStatus(ResultSet rs) throws SQLException {
        return rs.getString(serverStatus.getName());
    }

    public String serverStatusValue(LogRecord rec) {
        return rec.getServerStatus();
    }

    public String readServerMessage(ResultSet rs) throws SQLException {
        return rs.getString(serverMessage.getName());
    }

    public String serverMessageValue(LogRecord rec) {
        return rec.getServerMessage();
    }

    public long readInboundBytes(ResultSet rs) throws SQLException {
        // Read as long although the field is declared INTEGER; a SQL NULL reads as 0, the same as
        // in readOutboundBytes.
        return rs.getLong(inboundBytes.getName());
    }

    public Long inboundBytesValue(LogRecord rec) {
        return new Long(rec.getInboundBytes());
    }

    public long readOutboundBytes(ResultSet rs) throws SQLException {
        return rs.getLong(outboundBytes.getName());
    }

    public Long outboundBytesValue(LogRecord rec) {
        return new Long(rec.getOutboundBytes());
    }

    /** Turns an encoded string constant into its character form. */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    /** Decodes the characters of an encoded string constant. */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
