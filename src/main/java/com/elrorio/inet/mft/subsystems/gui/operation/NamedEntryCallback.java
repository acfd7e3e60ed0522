/*
 * Gets the zone name when a DropZonePurgeTask completes, or its cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface NamedEntryCallback {

    void completed(DropZonePurgeTask dropZonePurgeTask, String zoneName);

    void cancelled(DropZonePurgeTask dropZonePurgeTask);
}
