/*
 * Any item state change, whether a selection or a deselection, re-runs the dialog view's button
 * update. The event contents are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ChoiceEnabledItemListener implements ItemListener {

    final DialogView view;

    ChoiceEnabledItemListener(DialogView view) {
        this.view = view;
    }

    public void itemStateChanged(ItemEvent e) {
        view.updateButtons();
    }
}
