/*
 * Mouse adapter that passes every mouse click to onHeaderClicked on its DropZonesView, whatever
 * the button or click count.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DropZonesPanelAccessor extends MouseAdapter {

    final DropZonesView view;

    DropZonesPanelAccessor(DropZonesView view) {
        this.view = view;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        view.onHeaderClicked(e);
    }
}
