/*
 * Wraps an input stream and, when constructed, starts a daemon thread. That thread calls the
 * owner's start with this wrapper, so the owner reads the source through it on that thread. Reads,
 * skip, mark, reset and available all pass straight to the source. Closing closes the source and
 * then cancels the owner.
 */
package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream wrapper that runs its handler in a daemon thread and
 * notifies the handler when the stream is closed.
 */
class ThreadedStream extends InputStream implements Runnable, FileProgressListener {

    private final InputStream source;
    private final StreamOwner handler;

    ThreadedStream(InputStream source, StreamOwner handler) {
        this.source = source;
        this.handler = handler;

        // The thread name is built from the owner's channel ID. Daemon status lets the JVM exit
        // while the owner is still reading.
        Thread thread = new Thread(this, String.format(threadNameFormat, handler.getChannelId()));
        thread.setDaemon(true);
        thread.start();
    }

    /** {@inheritDoc} */
    public void run() {
        try {
            // Any Throwable from the owner ends the thread without being reported or rethrown.
            handler.start(this);
        } catch (Throwable t) {
            // do nothing
        }
    }

    /** {@inheritDoc} */
    public void onProgress(StreamOwner handler, long progress) {
    }

    /** {@inheritDoc} */
    @Override
    public int read() throws IOException {
        return source.read();
    }

    /** {@inheritDoc} */
    @Override
    public int read(byte[] b) throws IOException {
        return source.read(b);
    }

    /** {@inheritDoc} */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return source.read(b, off, len);
    }

    /** {@inheritDoc} */
    @Override
    public long skip(long n) throws IOException {
        return source.skip(n);
    }

    /** {@inheritDoc} */
    @Override
    public int available() throws IOException {
        return source.available();
    }

    /** {@inheritDoc} */
    @Override
    public void close() throws IOException {
        // The source is closed first; if that throws an IOException, handler.cancel is not
        // reached.
        source.close();
        handler.cancel();
    }

    /** {@inheritDoc} */
    @Override
    public void mark(int n) {
        source.mark(n);
    }

    /** {@inheritDoc} */
    @Override
    public void reset() throws IOException {
        source.reset();
    }

    /** {@inheritDoc} */
    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    private static final String threadNameFormat = decodeString(decodeChars(""));

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 94;
        return chars;
    }

    private static String decodeString(char[] value) {
        for(int i = 0, l = value.length; i < l; i++)
            value[i] = (char)(value[i] ^ (i % 5 == 0? 85 : i % 5 == 1? 33 : i % 5 == 2? 82 : i % 5 == 3? 127 : 94));
        return new String(value).intern();
    }
}
