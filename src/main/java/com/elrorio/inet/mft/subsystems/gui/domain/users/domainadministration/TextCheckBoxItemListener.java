/*
 * Reacts only to SELECTED item changes, calling the owning panel's onTextCheckBoxSelected;
 * deselection events are dropped. The panel attaches it to its master check box.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TextCheckBoxItemListener implements ItemListener {
    final DomainUserOptionsPanel owner;

    TextCheckBoxItemListener(DomainUserOptionsPanel owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent event) {
        if(event.getStateChange() == ItemEvent.SELECTED) {
            owner.onTextCheckBoxSelected();
        }
    }
}
