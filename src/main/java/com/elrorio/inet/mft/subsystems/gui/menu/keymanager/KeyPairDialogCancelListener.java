/*
 * Forwards each action event to onCancel of the KeyPairDialog given at construction, ignoring the
 * event itself.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyPairDialogCancelListener implements ActionListener {
  final KeyPairDialog target;

  KeyPairDialogCancelListener(KeyPairDialog dialog) {
    this.target = dialog;
  }

  public void actionPerformed(final ActionEvent e) {
    target.onCancel();
  }
}
