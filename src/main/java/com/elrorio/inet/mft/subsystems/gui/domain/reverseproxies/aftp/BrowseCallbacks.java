/*
 * The key-file and directory selection callbacks receive the chosen path string; the three other
 * callbacks take no arguments.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

public interface BrowseCallbacks {

    void onKeyFileSelected(String path);

    void onDirectorySelected(String path);

    void onFileChooserCancelled();

    void onDirectoryChooserCancelled();

    void onMessageDismissed();
}
