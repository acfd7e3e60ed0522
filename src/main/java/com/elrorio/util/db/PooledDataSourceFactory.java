package com.elrorio.util.db;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;
import javax.sql.DataSource;

/**
 * Makes data sources whose connections come from a {@link PooledDatabase}.
 */
public class PooledDataSourceFactory {

    public static final int DEFAULT_POOL_SIZE = 10;
    public static final long DEFAULT_IDLE_TTL = 60000L;

    private final String url;
    private final String username;
    private final String password;

    public PooledDataSourceFactory(String url, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
    }

    public DataSource create() {
        final PooledDatabase database = new PooledDatabase(url, username, password, DEFAULT_POOL_SIZE, DEFAULT_IDLE_TTL);
        return new DataSource() {
            private PrintWriter logWriter;
            private int loginTimeout;

            public Connection getConnection() throws SQLException {
                return database.getConnection();
            }

            public Connection getConnection(String user, String pass) throws SQLException {
                return new PooledDatabase(url, user, pass, 0, 0L).getConnection();
            }

            public PrintWriter getLogWriter() {
                return logWriter;
            }

            public void setLogWriter(PrintWriter out) {
                logWriter = out;
            }

            public void setLoginTimeout(int seconds) {
                loginTimeout = seconds;
            }

            public int getLoginTimeout() {
                return loginTimeout;
            }

            public Logger getParentLogger() throws SQLFeatureNotSupportedException {
                throw new SQLFeatureNotSupportedException();
            }

            public <T> T unwrap(Class<T> type) throws SQLException {
                throw new SQLException("not a wrapper");
            }

            public boolean isWrapperFor(Class<?> type) {
                return false;
            }

            public String toString() {
                return database.toString();
            }
        };
    }
}
