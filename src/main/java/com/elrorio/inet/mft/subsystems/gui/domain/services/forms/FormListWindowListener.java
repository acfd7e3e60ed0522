/*
 * Closing the form list window calls the view's cancel, the same method CancelListener invokes for
 * that view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FormListWindowListener extends WindowAdapter {

    final FormListView view;

    FormListWindowListener(FormListView view) {
        this.view = view;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        view.cancel();
    }
}
