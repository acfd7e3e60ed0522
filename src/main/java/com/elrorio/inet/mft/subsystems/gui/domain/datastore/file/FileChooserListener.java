/*
 * Callbacks onHide, notifyComplete and setPath, the last of which receives a path string.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.file;

public interface FileChooserListener {

    void onHide();

    void notifyComplete();

    void setPath(String path);
}
