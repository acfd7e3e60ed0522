/*
 * Relays every item state change to WebOptionsPanel.onKeepAliveToggled, passing the event on so
 * the panel can read the new state.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class WebOptionsItemListener implements ItemListener {
  private final WebOptionsPanel owner;

  WebOptionsItemListener(WebOptionsPanel owner) {
    this.owner = owner;
  }

  public void itemStateChanged(ItemEvent e) {
    owner.onKeepAliveToggled(e);
  }
}
