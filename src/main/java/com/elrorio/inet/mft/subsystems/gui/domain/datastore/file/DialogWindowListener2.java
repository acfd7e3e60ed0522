package com.elrorio.inet.mft.subsystems.gui.domain.datastore.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogWindowListener2 implements ActionListener {

    final FileStoreDatastoreView view;

    DialogWindowListener2(FileStoreDatastoreView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.onBrowseAction();
    }
}
