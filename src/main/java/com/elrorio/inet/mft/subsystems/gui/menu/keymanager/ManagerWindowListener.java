/*
 * Routes window-closing events to the key manager frame's onClose; WindowAdapter's empty defaults
 * ignore all other window events.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ManagerWindowListener extends WindowAdapter {


    final KeyManagerFrame frame;


    ManagerWindowListener(KeyManagerFrame frame) {
	this.frame = frame;
    }


    @Override
    public void windowClosing(WindowEvent event) {
	frame.onClose();
    }


}
