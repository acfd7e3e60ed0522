/*
 * Focus adapter that passes each focus-gained event to the LDAP query panel's onFocusChanged;
 * focus-lost events are not forwarded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldapquery;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SpaceKeyClearAdapter extends FocusAdapter {

    final LdapQueryPanel panel;

    SpaceKeyClearAdapter(LdapQueryPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        panel.onFocusChanged(e);
    }
}
