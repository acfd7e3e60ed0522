package com.elrorio.inet.ftp.handlers;

/**
 * The direction of a data transfer.
 */
public enum Direction {
    /** From the client to the server: an upload. */
    CLIENT_SERVER,
    /** From the server to the client: a download or a listing. */
    SERVER_CLIENT
}
