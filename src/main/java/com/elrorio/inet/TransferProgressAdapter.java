package com.elrorio.inet;

import com.elrorio.util.Parameters;

class TransferProgressAdapter implements FileProgressListener {
    private final TransferListener listener;

    private TransferProgressAdapter(TransferListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public void onFileProgress(StreamOwner streamOwner, long bytes) {
        listener.onTransferFileProgress(bytes);
    }

    TransferProgressAdapter(TransferListener listener, Marker marker) {
        this(listener);
    }
}
