/*
 * Save, refresh, browse-directory and subscribe operations for a file log view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging.file;

public interface FileLogPresenter {

    void save();

    void refresh();

    void browseDirectory();

    void subscribe();
}
