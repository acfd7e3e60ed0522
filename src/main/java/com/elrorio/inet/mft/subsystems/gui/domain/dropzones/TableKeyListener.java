/*
 * Key listener that calls the view's onEditClicked only when a space character is typed; every
 * other key is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TableKeyListener extends KeyAdapter {

    final DropZonesView view;

    TableKeyListener(DropZonesView view) {
        this.view = view;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') view.onEditClicked();
    }
}
