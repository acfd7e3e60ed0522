package com.elrorio.inet.mft.transport.web.multipart;

import com.elrorio.inet.ftp.transfer.TransferEvent;
import com.elrorio.inet.ftp.transfer.TransferException;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.Assert;

import org.apache.commons.fileupload.ProgressListener;

/**
 * An upload of the web pages, kept in the HTTP session: it follows the receipt of the request body and the
 * copy of its files, and keeps the error that ended it.
 */
public class UploadSession implements ProgressListener, TransferListener {
    public final String id;
    public final UploadProgress progress = new UploadProgress();
    public ServerContext operationService;
    public OperationContext operationContext;
    private Throwable error;

    public UploadSession(String id) {
        Assert.isValidString(id);
        this.id = id;
    }

    public synchronized Throwable getError() {
        return error;
    }

    public synchronized void setError(Throwable error) {
        this.error = error;
    }

    /** Lets go of the file system the copy ran in, and of the error. */
    public synchronized void clear() {
        operationService = null;
        operationContext = null;
        error = null;
    }

    /** The request body: this many bytes of it received. */
    public void update(long bytesRead, long contentLength, int items) {
        progress.setBytesReceived(bytesRead);
    }

    public void dataTransferred(TransferEvent transfer, long count, long total) throws TransferException {
        progress.setBytesCopied(total);
        if (progress.isCanceled()) {
            throw new TransferException();
        }
    }

    public void transferCompleted(TransferEvent transfer, long total, Throwable error) {
        progress.setBytesCopied(total);
        if (error != null && !progress.isCanceled()) {
            setError(error);
        }
    }
}
