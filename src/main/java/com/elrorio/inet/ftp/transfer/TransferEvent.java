package com.elrorio.inet.ftp.transfer;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A way of moving the content of a file over a data connection (a transfer type and mode). The transfer reports its
 * progress and its end to a {@link TransferListener}; errors are reported there too.
 * The callers name the two directions in their own words; those forms lead to {@link #send} and {@link #receive}.
 */
public interface TransferEvent {

    /**
     * @return true if the end of the data is marked by closing the data connection.
     */
    boolean closesConnection();

    /**
     * Copies local content to the transport.
     */
    void send(InputStream in, OutputStream out, TransferListener listener);

    /**
     * Copies content from the transport to local storage.
     */
    void receive(InputStream in, OutputStream out, TransferListener listener);

    default void upload(InputStream in, OutputStream out, TransferListener listener) {
        send(in, out, listener);
    }

    default void encode(InputStream in, OutputStream out, TransferListener listener) {
        send(in, out, listener);
    }

    default void download(InputStream in, OutputStream out, TransferListener listener) {
        receive(in, out, listener);
    }

    default void decode(InputStream in, OutputStream out, TransferListener listener) {
        receive(in, out, listener);
    }

    default void transfer(InputStream in, OutputStream out, TransferListener listener) {
        receive(in, out, listener);
    }
}
