/*
 * Forwards each item event of the class combo box to TriggerEditorPanel.onClassChanged. Swing
 * sends one event for the deselected item and one for the newly selected item, so the panel's
 * handler usually runs twice per change.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ClassComboListener implements ItemListener {

    final TriggerEditorPanel editorPanel;

    ClassComboListener(TriggerEditorPanel editorPanel) {
        this.editorPanel = editorPanel;
    }

    public void itemStateChanged(ItemEvent e) {
        editorPanel.onClassChanged();
    }
}
