/*
 * Told when a FileIndexingTask completes or is cancelled; no result is passed.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface GroupNodeCallback {

    void completed(FileIndexingTask task);

    void cancelled(FileIndexingTask task);
}
