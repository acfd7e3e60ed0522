package com.elrorio.inet.mft.transport.web.multipart;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FileUploadData;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IOTools;

import java.io.InputStream;

/**
 * The progress of an upload: first the request body is received (uploading), then each file is copied into
 * the file system (copying).
 */
public class UploadProgress {
    public enum State {
        Pending,
        Uploading,
        Copying,
        Complete,
        Canceled,
        Error
    }

    public volatile State state = State.Pending;

    private long contentLength = -1L;
    private long bytesReceived;
    private long fileSize = -1L;
    private long bytesCopied;
    private long phaseStart = System.currentTimeMillis();
    private String filename;
    private String errorKey;
    private InputStream source;

    /** The upload of a request body of this length (-1 where unknown) starts. */
    public synchronized void setContentLength(long contentLength) {
        this.contentLength = contentLength;
        this.bytesReceived = 0L;
        startPhase(State.Uploading);
    }

    public synchronized void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    /** The copy of the uploaded file into the file system starts. */
    public synchronized void setMedia(MultipartFile file, FileUploadData fileUploadData) {
        this.filename = file.getName();
        this.fileSize = file.getSize();
        this.bytesCopied = 0L;
        startPhase(State.Copying);
    }

    public synchronized void setTargetFile(VirtualFile targetFile) {
        this.filename = targetFile.getName();
    }

    /** The stream the copy reads: a cancel closes it, which ends the copy. */
    public synchronized void setSource(InputStream source) {
        this.source = source;
    }

    public synchronized void setBytesCopied(long bytesCopied) {
        this.bytesCopied = bytesCopied;
    }

    public synchronized void setComplete() {
        state = State.Complete;
    }

    public synchronized void setCanceled() {
        state = State.Canceled;
        IOTools.close(source);
    }

    public synchronized void setErrorKey(String errorKey) {
        this.errorKey = errorKey;
        state = State.Error;
    }

    public String getErrorKey() {
        return errorKey;
    }

    public String getFilename() {
        return filename;
    }

    public boolean isUploading() {
        return state == State.Uploading;
    }

    public boolean isCopying() {
        return state == State.Copying;
    }

    public boolean isComplete() {
        return state == State.Complete;
    }

    public boolean isCanceled() {
        return state == State.Canceled;
    }

    /** The bytes done in the current phase: received while uploading, copied else. */
    public synchronized long getBytesRead() {
        return isUploading() ? bytesReceived : bytesCopied;
    }

    /** The bytes of the current phase in all, or -1 where unknown. */
    public synchronized long getBytesTotal() {
        return isUploading() ? contentLength : fileSize;
    }

    /** The part of the request body received, from 0 to 1; NaN where its length is unknown. */
    public synchronized double getUploadProgress() {
        return contentLength > 0 ? (double) bytesReceived / contentLength : Double.NaN;
    }

    /** The part of the file copied, from 0 to 1; NaN where its size is unknown. */
    public synchronized double getCopyProgress() {
        return fileSize > 0 ? (double) bytesCopied / fileSize : Double.NaN;
    }

    public synchronized long getElapsedTime() {
        return System.currentTimeMillis() - phaseStart;
    }

    /** The speed of the current phase in kibibytes a second. */
    public synchronized double getSpeed() {
        long elapsed = getElapsedTime();
        return elapsed > 0 ? getBytesRead() * 1000d / 1024d / elapsed : 0d;
    }

    /** The time the current phase still needs at its speed so far, or -1 where unknown. */
    public synchronized long getRemainingTime() {
        long total = getBytesTotal();
        long done = getBytesRead();
        if (total < 0 || done <= 0) {
            return -1L;
        }
        return getElapsedTime() * (total - done) / done;
    }

    private void startPhase(State phase) {
        state = phase;
        phaseStart = System.currentTimeMillis();
    }
}
