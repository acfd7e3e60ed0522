/*
 * Passes each focus-gained event, unchanged, to FileRecordView.updateTextElement; focus loss is
 * not handled because only focusGained is overridden.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.filerecord;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SpaceKeyClearAdapter extends FocusAdapter {

    final FileRecordView view;

    SpaceKeyClearAdapter(FileRecordView view) {
        this.view = view;
    }

    @Override
    public void focusGained(FocusEvent e) {
        view.updateTextElement(e);
    }
}
