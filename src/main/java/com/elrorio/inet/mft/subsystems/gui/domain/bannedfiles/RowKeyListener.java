/*
 * Typing a space (character code 32) in the listened component calls the view's onEdit; every
 * other key is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class RowKeyListener extends KeyAdapter {

    final BannedFilesView view;

    RowKeyListener(BannedFilesView view) {
        
        this.view = view;
    }

    @Override
    public void keyTyped(KeyEvent event) {
        if (event.getKeyChar() == 32) view.onEdit();
    }
}
