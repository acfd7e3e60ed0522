/*
 * Forwards every action event it receives to the view's onAdd, which passes the view to its
 * controller.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddListener implements ActionListener
{
    final BannedFilesView view;

    AddListener(BannedFilesView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent event)
    {
        view.onAdd();
    }
}
