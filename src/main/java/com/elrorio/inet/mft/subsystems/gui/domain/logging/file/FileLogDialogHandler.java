/*
 * Callbacks for selecting a directory, acknowledging an error and setting a directory.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging.file;

public interface FileLogDialogHandler {

    void onDirectorySelected();

    void onErrorAcknowledged();

    void setDirectory(String directory);
}
