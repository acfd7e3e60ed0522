/*
 * Four parameterless requests: confirm, refresh, browse and chooseFile.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.filerecord;

public interface FileRecordListener {

    void confirm();

    void refresh();

    void browse();

    void chooseFile();
}
