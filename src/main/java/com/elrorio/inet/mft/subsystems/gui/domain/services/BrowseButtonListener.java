/*
 * Forwards a Browse button click to ServiceEditorPanel.onBrowse on the panel passed in at
 * construction, which hands it to the presenter.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseButtonListener implements ActionListener {

    /**
     * Panel that receives the callback; it is set once and never changes.
     */
    final ServiceEditorPanel owner;

    BrowseButtonListener(ServiceEditorPanel owner) {

        this.owner = owner;

    }

    @Override
    public void actionPerformed(ActionEvent e) {

        owner.onBrowse();

    }

}
