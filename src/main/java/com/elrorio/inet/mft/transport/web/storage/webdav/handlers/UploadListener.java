/*
 * Forwards the progress and outcome of one upload to the server context. Each dataTransferred call
 * reports the running byte total through onBytesUploaded. transferCompleted records the error and
 * reports either completion or failure for the file. getError exposes the recorded error after the
 * transfer ends.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ftp.transfer.TransferException;
import com.elrorio.inet.ftp.transfer.TransferEvent;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

class UploadListener implements TransferListener {
  private final ServerContext operationService;

  private final OperationContext context;

  private final VirtualFile file;

  /**
   * Null until transferCompleted runs, and it stays null after a successful transfer.
   */
  private Throwable error;

  UploadListener(ServerContext operationService, OperationContext context, VirtualFile file) {
    Assert.notNull(operationService);
    this.operationService = operationService;
    Assert.notNull(context);
    this.context = context;
    Assert.notNull(file);
    this.file = file;
  }

  public Throwable getError() {
    return this.error;
  }

  /**
   * Any exception from onBytesUploaded is replaced by a new TransferException without the original
   * cause.
   */
  public void dataTransferred(TransferEvent event, long bytesCount, long totalByteCount) throws TransferException {
    try {
      this.operationService.onBytesUploaded(this.context, totalByteCount);
    } catch (Exception e) {
      throw new TransferException();
    }
  }

  /**
   * Stores e before reporting. A null e calls onUploadCompleted, and the method returns there when
   * checkFlag is zero. A non-null e calls onUploadFailed with the byte total reached.
   */
  public void transferCompleted(TransferEvent event, long totalByteCount, Throwable e) {
    this.error = e;
    if (e == null) {
      this.operationService.onUploadCompleted(this.context, this.file, totalByteCount);
      if (AbstractMessageHandler.checkFlag == 0)
        return;
    }
    this.operationService.onUploadFailed(this.context, this.file, totalByteCount);
  }
}
