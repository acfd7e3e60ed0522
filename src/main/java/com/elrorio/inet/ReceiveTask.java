/*
 * Runs one download transfer. run starts the StreamOwner job with this task as its progress
 * listener, then passes the byte count to the server's finishDownload, or to failDownload with the
 * error if anything is thrown. cancel forwards to the job; onProgress ignores updates.
 */
package com.elrorio.inet;

import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.net.AsyncMessageConnection;

public class ReceiveTask implements TransferTask, FileProgressListener {

    private final AsyncMessageConnection<Message> connection;
    private final OperationContext store;
    private final VirtualFile sink;
    private final StreamOwner job;
    final FileServerProtocol server;

    public ReceiveTask(FileServerProtocol server, AsyncMessageConnection connection, OperationContext store, VirtualFile sink, StreamOwner job) {
        this.server = server;
        this.connection = connection;
        this.store = store;
        this.sink = sink;
        this.job = job;
    }

    public void run() {
        try {
            job.start(this);
            // Runs only after job.start returns without throwing; the byte count is read after the
            // transfer has ended.
            server.finishDownload(connection, store, sink, job.getBytesSent());
        } catch (Throwable t) {
            // Catching Throwable sends errors as well as exceptions here, including any thrown by
            // finishDownload itself.
            server.failDownload(connection, store, sink, job.getBytesSent(), t);
        } finally {
            System.gc();
        }
    }

    public void cancel() {
        job.cancel();
    }

    public void onProgress(StreamOwner streamOwner, long bytes) {

    }

}
