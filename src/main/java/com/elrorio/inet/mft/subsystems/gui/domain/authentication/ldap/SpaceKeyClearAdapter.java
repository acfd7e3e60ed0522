/*
 * Focus adapter that hands each focus-gained event to the LDAP settings panel's trackFocusTarget;
 * focus-lost events are not forwarded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldap;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SpaceKeyClearAdapter extends FocusAdapter {

    final LdapSettingsPanel panel;

    SpaceKeyClearAdapter(LdapSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        panel.trackFocusTarget(e);
    }
}
