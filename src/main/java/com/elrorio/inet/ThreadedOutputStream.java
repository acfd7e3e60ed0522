/*
 * Passes every write, flush and close straight to the target stream. A daemon thread started in
 * the constructor runs the StreamOwner's transfer, with this object as its progress listener.
 * Progress reports are ignored, and any failure of the transfer is swallowed on that thread.
 */
package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream whose data a transfer sends on its own thread while the caller writes.
 */
class ThreadedOutputStream extends OutputStream implements Runnable, FileProgressListener {

    private final OutputStream target;
    private final StreamOwner handler;

    ThreadedOutputStream(OutputStream target, StreamOwner handler) {
        this.target = target;
        this.handler = handler;
        // The thread is named after the channel id. As a daemon thread, it does not keep the JVM
        // running.
        Thread thread = new Thread(this, "transfer " + handler.getChannelId());
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        try {
            handler.start(this);
        } catch (Throwable t) {
            // the control connection reports the failure
        }
    }

    public void onProgress(StreamOwner owner, long progress) {
    }

    @Override
    public void write(int b) throws IOException {
        target.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        target.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        target.flush();
    }

    @Override
    public void close() throws IOException {
        target.close();
    }
}
