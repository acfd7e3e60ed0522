/*
 * getConnection takes a connection from the idle list or opens one through DriverManager. It hands
 * the connection out inside a proxy whose close calls release instead of closing. release puts the
 * connection back at the front of the list when it is open, in auto-commit mode and the list is
 * below the pool size, and closes it otherwise. takeIdle drops expired or closed entries as it
 * looks. The idle list is the shared state and is always used under this object's lock.
 */
package com.elrorio.util.db;

import com.elrorio.util.Assert;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.LinkedList;
import java.util.logging.Logger;
import javax.sql.DataSource;

/**
 * Database reached through a pool of JDBC connections. Closing a connection taken from the pool puts it back;
 * a connection idle in the pool for longer than the idle time to live is closed instead of handed out again, and
 * no more than the pool size of connections are kept.
 */
public class PooledDatabase implements DataSource {

    private final String url;
    private final String username;
    private final String password;
    private final int poolSize;
    private final long idleConnectionTTL;
    /**
     * Most recently released first: release adds at the front and takeIdle takes from the front,
     * so the connection idle for the shortest time is reused.
     */
    private final LinkedList<Idle> idle = new LinkedList<Idle>();
    private PrintWriter logWriter;
    private int loginTimeout;

    private static final class Idle {
        final Connection connection;
        final long since;

        Idle(Connection connection, long since) {
            this.connection = connection;
            this.since = since;
        }
    }

    /**
     * @param poolSize most connections kept open while unused
     * @param idleConnectionTTL milliseconds an unused connection stays open (0: no limit)
     */
    public PooledDatabase(String url, String username, String password, int poolSize, long idleConnectionTTL) {
        Assert.isValidString(url);
        Assert.greaterOrEqual(poolSize, 0L, "negative pool size");
        Assert.greaterOrEqual(idleConnectionTTL, 0L, "negative idle time to live");
        this.url = url;
        this.username = username;
        this.password = password;
        this.poolSize = poolSize;
        this.idleConnectionTTL = idleConnectionTTL;
    }

    public String getUrl() {
        return url;
    }

    /**
     * @return a connection of the pool, or a new one; closing it returns it to the pool
     */
    public Connection getConnection() throws SQLException {
        Connection connection = takeIdle();
        if (connection == null) {
            connection = DriverManager.getConnection(url, username, password);
        }
        // A freshly opened connection is wrapped too, so it joins the pool when closed.
        return wrap(connection);
    }

    /**
     * @return a new connection (not pooled) as the given user
     */
    public Connection getConnection(String user, String pass) throws SQLException {
        // Neither pooled nor wrapped: closing it closes the driver connection.
        return DriverManager.getConnection(url, user, pass);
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
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        throw new SQLException("not a wrapper of " + type);
    }

    public boolean isWrapperFor(Class<?> type) {
        return type.isInstance(this);
    }

    private synchronized Connection takeIdle() {
        long now = System.currentTimeMillis();
        while (!idle.isEmpty()) {
            Idle entry = idle.removeFirst();
            // Expired only by strictly more than the limit: with 60000, a connection released at t
            // is still taken at t + 60000 and closed at t + 60001.
            if (idleConnectionTTL > 0 && now - entry.since > idleConnectionTTL) {
                closeQuietly(entry.connection);
                continue;
            }
            try {
                if (!entry.connection.isClosed()) {
                    return entry.connection;
                }
            } catch (SQLException e) {
                // A connection whose state can't be read is dropped rather than handed out.
                closeQuietly(entry.connection);
            }
        }
        return null;
    }

    private void release(Connection connection) {
        boolean keep;
        try {
            // Checked before taking the lock, since these calls may go to the database; a
            // connection left with auto-commit off is closed, so it is never handed to the next
            // user.
            keep = !connection.isClosed() && connection.getAutoCommit();
        } catch (SQLException e) {
            keep = false;
        }
        synchronized (this) {
            // With a pool size of 0 nothing is kept and every close really closes.
            if (keep && idle.size() < poolSize) {
                idle.addFirst(new Idle(connection, System.currentTimeMillis()));
                return;
            }
        }
        // Done outside the lock, so other threads can use the pool meanwhile.
        closeQuietly(connection);
    }

    /**
     * Closes the connections that wait in the pool.
     */
    public synchronized void close() {
        while (!idle.isEmpty()) {
            closeQuietly(idle.removeFirst().connection);
        }
    }

    private static void closeQuietly(Connection connection) {
        try {
            connection.close();
        } catch (SQLException ignored) {
            // the connection is dropped either way
        }
    }

    private Connection wrap(final Connection connection) {
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] {Connection.class},
            new InvocationHandler() {
                // Kept per handed-out proxy, so a second close on the same proxy doesn't put the
                // connection in the pool twice.
                private boolean closed;

                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    String name = method.getName();
                    if (name.equals("close") && method.getParameterTypes().length == 0) {
                        if (!closed) {
                            closed = true;
                            release(connection);
                        }
                        return null;
                    }
                    if (name.equals("isClosed") && method.getParameterTypes().length == 0) {
                        // Reports closed once the proxy is closed, though the connection itself
                        // may be open in the pool.
                        return closed || connection.isClosed();
                    }
                    // After close the proxy refuses further use, except the Object methods, so a
                    // caller can't reach a connection another caller now holds.
                    if (closed && !name.equals("toString") && !name.equals("hashCode") && !name.equals("equals")) {
                        throw new SQLException("connection closed");
                    }
                    try {
                        return method.invoke(connection, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the method's own exception, e.g. the driver's SQLException,
                        // instead of the reflection wrapper.
                        throw e.getCause();
                    }
                }
            });
    }

    @Override
    public String toString() {
        return url;
    }
}
