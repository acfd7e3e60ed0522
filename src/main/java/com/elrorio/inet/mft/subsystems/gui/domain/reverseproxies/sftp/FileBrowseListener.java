/*
 * Callback for three argument-less dismiss or cancel events and two setters taking a path.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp;

public interface FileBrowseListener {

    void onDialogDismissed();

    void onDirectoryCancelled();

    void onKeyFileCancelled();

    void setKeyFile(String path);

    void setStartDirectory(String path);
}
