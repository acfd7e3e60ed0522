/*
 * Calls the profile dialog's onProfileChanged only when an item becomes selected, so a change that
 * fires both a deselect and a select event triggers it once.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionStateListener implements ItemListener {

    final ProfileSettingsDialog th;

    SelectionStateListener(ProfileSettingsDialog th_) {
        th = th_;
    }

    public void itemStateChanged(ItemEvent itemEvent) {
        if (itemEvent.getStateChange() == ItemEvent.SELECTED)
            th.onProfileChanged();
    }
}
