/*
 * Forwards every action event from its source to FileStoreDatastoreView.onBrowseAction on the view
 * given at construction, ignoring the event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseActionListener implements ActionListener {

    final FileStoreDatastoreView view;

    BrowseActionListener(FileStoreDatastoreView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.onBrowseAction();
    }
}
