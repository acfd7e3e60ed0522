/*
 * Adapts file progress callbacks to a TransferListener. Each onProgress call forwards only the
 * byte count, and the stream owner is dropped. The constructor that takes a Marker simply
 * delegates to the one-argument constructor.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;

class TransferProgressAdapter implements FileProgressListener {
    private final TransferListener listener;

    TransferProgressAdapter(TransferListener listener) {
        // Rejects a null listener at construction, so onProgress never needs a null check of its
        // own.
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public void onProgress(StreamOwner streamOwner, long bytes) {
        listener.onTransferFileProgress(bytes);
    }

    TransferProgressAdapter(TransferListener listener, Marker marker) {
        this(listener);
    }
}
