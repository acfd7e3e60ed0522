/*
 * Reads and writes one path through a Commons Transaction FileResourceManager, running every
 * stream in a transaction of its own. Opening a stream starts the transaction, and closing it
 * commits or rolls back through finish. A read transaction always commits; a write transaction
 * commits only when neither a write nor the close itself failed.
 */
package com.elrorio.util.io.transaction;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataSource;
import org.apache.commons.transaction.file.FileResourceManager;
import org.apache.commons.transaction.file.ResourceManagerException;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File kept by a transactional file resource manager: a reader sees the last committed content, and what is
 * written becomes visible at once, when the output stream is closed (an interrupted write leaves the old content).
 */
public class TransactedFileSource implements DataSource {

    private final String path;
    private final FileResourceManager manager;

    public TransactedFileSource(String path, FileResourceManager manager) {
        Assert.isValidString(path);
        Assert.notNull(manager);
        this.path = path;
        this.manager = manager;
    }

    public String getPath() {
        return path;
    }

    public boolean readAllowed() {
        try {
            // A manager error counts as not readable rather than being thrown.
            return manager.resourceExists(path);
        } catch (ResourceManagerException e) {
            return false;
        }
    }

    public boolean writeAllowed() {
        // Always true; any refusal shows up as an IOException from getOutputStream.
        return true;
    }

    public InputStream getInputStream() throws IOException {
        try {
            final String tx = manager.generatedUniqueTxId();
            manager.startTransaction(tx);
            InputStream in;
            try {
                in = manager.readResource(tx, path);
            } catch (ResourceManagerException e) {
                // Without this rollback the started transaction would stay open, as no stream
                // exists yet whose close could end it.
                manager.rollbackTransaction(tx);
                throw e;
            }
            return new FilterInputStream(in) {
                private boolean closed;

                // The closed flag makes a second close do nothing, so the transaction ends only
                // once; the commit runs even when closing the underlying stream throws.
                public void close() throws IOException {
                    if (closed) {
                        return;
                    }
                    closed = true;
                    try {
                        super.close();
                    } finally {
                        finish(tx, true);
                    }
                }
            };
        } catch (ResourceManagerException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public OutputStream getOutputStream() throws IOException {
        try {
            final String tx = manager.generatedUniqueTxId();
            manager.startTransaction(tx);
            OutputStream out;
            try {
                out = manager.writeResource(tx, path, false);
            } catch (ResourceManagerException e) {
                manager.rollbackTransaction(tx);
                throw e;
            }
            return new FilterOutputStream(out) {
                private boolean closed;
                private boolean failed;

                public void write(int b) throws IOException {
                    // failed is set before the write and restored only when it returns, so a
                    // throwing write leaves it true and close then rolls back.
                    boolean before = failed;
                    failed = true;
                    out.write(b);
                    failed = before;
                }

                public void write(byte[] b, int off, int len) throws IOException {
                    boolean before = failed;
                    failed = true;
                    out.write(b, off, len);
                    failed = before;
                }

                public void close() throws IOException {
                    if (closed) {
                        return;
                    }
                    closed = true;
                    // ok stays false when super.close throws, so finish rolls back; it becomes
                    // true only after a clean close with no failed write.
                    boolean ok = false;
                    try {
                        super.close();
                        ok = !failed;
                    } finally {
                        finish(tx, ok);
                    }
                }
            };
        } catch (ResourceManagerException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Manager errors become IOException, the only checked exception DataSource callers handle.
     */
    private void finish(String tx, boolean commit) throws IOException {
        try {
            if (commit) {
                manager.commitTransaction(tx);
            } else {
                manager.rollbackTransaction(tx);
            }
        } catch (ResourceManagerException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return path;
    }
}
