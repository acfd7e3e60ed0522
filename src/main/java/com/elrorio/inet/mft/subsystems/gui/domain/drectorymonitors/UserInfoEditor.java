/*
 * Callback reporting a selected directory, an error, or a cancelled selection.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

public interface UserInfoEditor {

    void onDirectorySelected(String directory);

    void onError();

    void onSelectionCancelled();
}
