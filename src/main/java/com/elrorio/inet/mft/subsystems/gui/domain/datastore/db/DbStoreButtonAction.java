/*
 * Forwards every action event from its source to DbStoreView.save on the view given at
 * construction, ignoring the event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.db;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DbStoreButtonAction implements ActionListener {

    final DbStoreView view;

    DbStoreButtonAction(DbStoreView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.save();
    }
}
