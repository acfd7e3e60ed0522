/*
 * Callbacks for an error being shown, a chosen file, or a cancelled selection.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import java.io.File;

public interface FileDialogCallbacks {

    void errorShown();

    void fileSelected(File file);

    void selectionCancelled();
}
