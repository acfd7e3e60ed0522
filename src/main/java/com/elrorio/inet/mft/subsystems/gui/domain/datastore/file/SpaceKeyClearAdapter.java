/*
 * Passes each focus-gained event, unchanged, to FileStoreDatastoreView.onFocusChanged; focus loss
 * is not handled because only focusGained is overridden.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.file;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SpaceKeyClearAdapter extends FocusAdapter {

    final FileStoreDatastoreView view;

    SpaceKeyClearAdapter(FileStoreDatastoreView view) {
        this.view = view;
    }

    @Override
    public void focusGained(FocusEvent e) {
        view.onFocusChanged(e);
    }
}
