/*
 * Wraps JDBC setup and teardown. initDriver loads a driver class by name, and getConnection passes
 * straight to DriverManager. The close and rollback helpers accept null and turn any Throwable
 * from the JDBC call into a WARNING log entry instead of rethrowing it. The three-argument close
 * releases the result set, then the statement, then the connection. All log entries go through
 * logError to one java.util.logging logger whose name comes from messages.
 */
package com.elrorio.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

/**
 * Custom JDBC helper methods for use within this framework.
 */
public final class DBTools {

    private static final String[] messages = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
    };    
    
    /**
     * Class.forName loads and initializes the class, which is how a JDBC driver gets to register
     * with DriverManager. Any failure, linkage errors included, becomes an
     * IllegalArgumentException carrying only the message, with no cause chained.
     */
    public static void initDriver(String name) {
        try {
            Class.forName(name);
        } catch (Throwable t) {
            throw new IllegalArgumentException(t.getMessage());
        }        
    }

    public static Connection getConnection(String url, String username, String password) throws SQLException {
        return DriverManager.getConnection(url, username, password);
    }

    /**
     * Null is a no-op. Catching Throwable means even Errors from close are logged rather than
     * propagated.
     */
    public static void close(Connection connection) {
        if (connection == null) {
            return;
        }

        try {
            connection.close();
        } catch (Throwable t) {
            logError(messages[1], t);
        }
    }

    public static void close(Statement stmt) {
        if (stmt == null) {
            return;
        }

        try {
            stmt.close();
        } catch (Throwable t) {
            logError(messages[4], t);
        }
    }

    public static void close(ResultSet rs) {
        if (rs == null) {
            return;
        }

        try {
            rs.close();
        } catch (Throwable t) {
            logError(messages[3], t);
        }
    }

    /**
     * Follows the same null and logging pattern as the close helpers; the connection still has to
     * be closed separately.
     */
    public static void rollback(Connection connection) {
        if (connection == null) {
            return;
        }

        try {
            connection.rollback();
        } catch (Throwable t) {
            logError(messages[2], t);
        }
    }

    /**
     * Each helper swallows its own failure, so a failing result set close does not stop the
     * statement and connection from being closed.
     */
    public static void close(ResultSet rs, Statement stmt, Connection connection) {
        close(rs);
        close(stmt);
        close(connection);
    }

    /**
     * Logs at WARNING with the throwable attached, so the stack trace is kept in the log.
     */
    private static void logError(String message, Throwable t) {
        java.util.logging.Logger.getLogger(messages[0]).log(Level.WARNING, message, t);
    }

    /**
     * The private constructor prevents instances, because every member is static.
     */
    private DBTools() {
    }

    private static char[] toXorChars(String in) {
        char[] out = in.toCharArray();
        if (out.length < 2) {
            out[0] ^= 0x73;
        }
        return out;
    }

    /**
     * XOR-s each character with a mask picked by its index mod 5, then interns the resulting
     * String.
     */
    private static String fromXorChars(char[] in) {
        int mask = -1;
        for (int i = 0, len = in.length; i < len; i++) {
            switch (i % 5) {
                case 0: {
                    mask = 115;
                    break;
                }
                case 1: {
                    mask = 91;
                    break;
                }
                case 2: {
                    mask = 26;
                    break;
                }
                case 3: {
                    mask = 49;
                    break;
                }
                default:
                    mask = 115;
                    break;
            }
            in[i] ^= mask;
        }
        return new String(in).intern();
    }
    
}
