/*
 * Passes each focus-gained event, with the event itself, to FileLogView.trackFocus. Losing focus
 * is not reported.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging.file;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ConfirmButtonFocusListener extends FocusAdapter {

    final FileLogView view;

    ConfirmButtonFocusListener(FileLogView view) {
        this.view = view;
    }

    @Override
    public void focusGained(FocusEvent e) {
        view.trackFocus(e);
    }
}
