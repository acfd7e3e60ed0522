/*
 * Four parameterless requests: submit, refresh, browse and showError.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.file;

public interface FileStoreViewListener {

    void submit();

    void refresh();

    void browse();

    void showError();
}
