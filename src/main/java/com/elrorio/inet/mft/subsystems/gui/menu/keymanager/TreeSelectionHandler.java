/*
 * Passes every tree selection change, event included, to KeyManagerPanel3.onSelectionChanged; it
 * keeps no state beyond the panel it forwards to.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionHandler implements TreeSelectionListener {

    TreeSelectionHandler(final KeyManagerPanel3 outer) {
        this.outer = outer;
    }

    public void valueChanged(final TreeSelectionEvent event) {
        outer.onSelectionChanged(event);
    }

    private final KeyManagerPanel3 outer;
}
