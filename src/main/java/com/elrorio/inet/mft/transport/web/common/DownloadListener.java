/*
 * Listens to a file transfer and forwards its progress and outcome to the ServerContext under the
 * given OperationContext and file. During the transfer each dataTransferred call reports the
 * running byte count. transferCompleted stores the final offset and error, then records a success
 * or a failure. Afterwards getTotalBytes and getError return those stored values; before
 * completion they are 0 and null.
 */
package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ftp.transfer.TransferEvent;
import com.elrorio.inet.ftp.transfer.TransferException;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

public class DownloadListener implements TransferListener {

	private final ServerContext	operationService;
	private final OperationContext context;
	private final VirtualFile file;
	private long					totalBytes;
	private Throwable				error;

	public DownloadListener(
		ServerContext operationService,
		OperationContext context,
		VirtualFile file
	) {
		Assert.notNull(operationService);
		this.operationService = operationService;

		Assert.notNull(context);
		this.context = context;

		Assert.notNull(file);
		this.file = file;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public Throwable getError() {
		return error;
	}

	/**
	 * The totalBytes parameter shadows the field, so only the progress report sees it and the
	 * field changes only in transferCompleted. Any exception from reporting is rethrown as a
	 * TransferException.
	 */
	public void dataTransferred(TransferEvent event, long startOffset, long totalBytes) throws TransferException {
		try {
			operationService.reportProgress(context, totalBytes);
		} catch (Exception e) {
			throw new TransferException();
		}
	}

	/**
	 * Both values are stored before recording, so the getters agree with what was recorded. A null
	 * error selects recordSuccess; any other value selects recordFailure with the same offset.
	 */
	public void transferCompleted(TransferEvent event, long finishOffset, Throwable error) {
		totalBytes = finishOffset;
		this.error = error;
		if (error == null) {
			operationService.recordSuccess(context, file, finishOffset);
		} else {
			operationService.recordFailure(context, file, finishOffset);
		}
	}

}
