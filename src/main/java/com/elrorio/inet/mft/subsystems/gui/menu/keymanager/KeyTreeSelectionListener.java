/*
 * Forwards tree selection changes to one of two key manager panel types, whichever the constructor
 * was given, and passes the event on unchanged.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class KeyTreeSelectionListener implements TreeSelectionListener {

    final KeyManagerPanel keyManagerPanel;
    final KeyManagerPanel2 keyManagerPanel2;

    KeyTreeSelectionListener(KeyManagerPanel keyManagerPanel) {
        this.keyManagerPanel = keyManagerPanel;
        this.keyManagerPanel2 = null;
    }

    KeyTreeSelectionListener(KeyManagerPanel2 keyManagerPanel2) {
        this.keyManagerPanel = null;
        this.keyManagerPanel2 = keyManagerPanel2;
    }

    public void valueChanged(TreeSelectionEvent e) {
        // Each constructor sets exactly one field and leaves the other null, so this check picks
        // the panel; a null panel given to either constructor ends in a NullPointerException here.
        if (keyManagerPanel != null) {
            keyManagerPanel.onSelectionChanged(e);
        } else {
            keyManagerPanel2.onTreeSelectionChanged(e);
        }
    }
}
