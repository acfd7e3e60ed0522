package com.elrorio.inet.mft.application;

/**
 * Where the configuration tool reaches the server's management port, and as whom.
 */
public class ApplicationConfiguration {

    public final String host;
    public final int port;
    public final String user;
    public final String password;

    public ApplicationConfiguration(String host, int port, String user, String password) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }
}
