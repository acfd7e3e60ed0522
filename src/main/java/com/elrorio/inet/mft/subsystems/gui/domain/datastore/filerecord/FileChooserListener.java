/*
 * Callbacks onErrorShown, onHide and setPath, the last of which receives a path string.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.filerecord;

public interface FileChooserListener {

    void onErrorShown();

    void onHide();

    void setPath(String path);
}
