/*
 * Maps each action event to onConfirm of the KeyPairDialog given at construction, ignoring the
 * event itself.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyPairDialogOkListener implements ActionListener {
  final KeyPairDialog target;

  KeyPairDialogOkListener(KeyPairDialog dialog) {
    this.target = dialog;
  }

  public void actionPerformed(final ActionEvent e) {
    target.onConfirm();
  }
}
