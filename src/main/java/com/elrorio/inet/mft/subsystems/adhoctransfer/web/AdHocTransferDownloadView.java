/*
 * Streams an ad hoc shared file to the HTTP client by reusing the generic download view. The
 * shared operation context is marked as ad hoc while the superclass renders the response.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.mft.transport.web.servlet.view.DownloadView;
import com.elrorio.inet.vfs.OperationContext;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class AdHocTransferDownloadView extends DownloadView {

    /**
     * The handler that built this view.
     */
    final AdHocTransferHandler handler;

    AdHocTransferDownloadView(
            AdHocTransferHandler handler,
            String fileName,
            long size,
            InputStream properties,
            OperationContext operationContext,
            TransferListener transferListener) {
        super(fileName, size, properties, operationContext, transferListener);
        this.handler = handler;
    }

    @Override
    public void render(HttpServletRequest request, HttpServletResponse response) {
        // flag the operation context while the ad hoc download is rendered
        context.adHoc = true;
        super.render(request, response);
        // Cleared once rendering returns, so the context does not keep the mark for later
        // operations.
        context.adHoc = false;
    }
}
