/*
 * Forwards each action event to onOk of the KeyNameDialog given at construction, ignoring the
 * event itself.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyNameDialogOkListener implements ActionListener {
  final KeyNameDialog target;

  KeyNameDialogOkListener(KeyNameDialog dialog) {
    this.target = dialog;
  }

  public void actionPerformed(final ActionEvent e) {
    target.onOk();
  }
}
