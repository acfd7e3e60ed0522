/*
 * Notified when an operation is dismissed, picks a file, or is cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import java.io.File;

public interface OperationListener {

    void onDismissed();

    void onFileSelected(File file);

    void onCancelled();
}
