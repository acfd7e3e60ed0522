/*
 * Five callbacks with no return values; only onFileSelected carries data, a path string.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface ExportResultListener {

    void onFileSelected(String path);
    void onCancelled();
    void onErrorShown();
    void onConfirmed();
    void onDeclined();
}
