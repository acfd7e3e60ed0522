/*
 * Each create call builds a new PooledDatabase with its own pool of up to 10 idle connections,
 * each closed after 60000 ms (one minute) unused.
 */
package com.elrorio.util.db;

import javax.sql.DataSource;

/**
 * Makes data sources whose connections come from a pool ({@link PooledDatabase}).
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
        return new PooledDatabase(url, username, password, DEFAULT_POOL_SIZE, DEFAULT_IDLE_TTL);
    }
}
