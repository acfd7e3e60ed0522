/*
 * Focus adapter that passes each focus-gained event to the database query view; losing focus is
 * not reported.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.dbquery;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusTracker extends FocusAdapter {

    final DatabaseQueryView view;

    FocusTracker(DatabaseQueryView view) {
        this.view = view;
    }

    @Override
    public void focusGained(FocusEvent e) {
        view.onFocusChanged(e);
    }
}
