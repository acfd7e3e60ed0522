/*
 * Callbacks for closing, dismissing, and receiving a chosen file path.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

public interface FileSelectionListener {

    void onClosed();

    void onDismissed();

    void setFilePath(String path);
}
