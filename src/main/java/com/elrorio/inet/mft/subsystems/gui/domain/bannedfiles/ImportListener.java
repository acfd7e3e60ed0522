/*
 * Forwards every action event it receives to the view's onImport, which passes the view straight
 * to its controller.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportListener implements ActionListener
{
    final BannedFilesView view;

    ImportListener(BannedFilesView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent event)
    {
        view.onImport();
    }
}
