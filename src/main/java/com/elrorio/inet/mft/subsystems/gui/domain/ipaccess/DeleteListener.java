/*
 * Action listener that calls the IP access view's onDelete for any action event; the event is not
 * read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteListener implements ActionListener {

    final IPAccessView view;

    DeleteListener(IPAccessView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.onDelete();
    }
}
