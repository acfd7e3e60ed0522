/*
 * A button press triggers the form list view's save; the event itself is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveListener implements ActionListener {

    final FormListView view;

    SaveListener(FormListView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.save();
    }
}
