/*
 * Callback for a DropZoneStoreTask: it gets the stored descriptor, or is told of cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DropZoneDescriptor;

public interface DropZoneListener {
    void completed(DropZoneStoreTask task, DropZoneDescriptor descriptor);

    void cancelled(DropZoneStoreTask task);
}
