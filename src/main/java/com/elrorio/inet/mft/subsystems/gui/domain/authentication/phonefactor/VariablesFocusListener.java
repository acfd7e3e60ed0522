/*
 * Focus adapter that gives each focus-gained event to the view's rememberFocusedElement;
 * focus-lost events are not forwarded.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.phonefactor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class VariablesFocusListener extends FocusAdapter {

    final PhoneFactorView view;

    VariablesFocusListener(PhoneFactorView view) {
        this.view = view;
    }

    @Override
    public void focusGained(FocusEvent e) {
        view.rememberFocusedElement(e);
    }
}
