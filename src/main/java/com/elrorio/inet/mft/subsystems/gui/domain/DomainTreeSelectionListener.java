/*
 * Whenever the tree selection changes, calls DomainDialog.showSelectedComponent so the dialog
 * shows the component of the node now selected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class DomainTreeSelectionListener
        implements TreeSelectionListener {

    final DomainDialog domainDialog;

    DomainTreeSelectionListener(DomainDialog domainDialog) {
        this.domainDialog = domainDialog;
    }

    public void valueChanged(TreeSelectionEvent e) {
        domainDialog.showSelectedComponent();
    }
}
