/*
 * Mouse listener that passes every click event unchanged to the templates view's header click
 * handler, which interprets it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SyntheticAccessor extends MouseAdapter {

    final AccountTemplatesView view;

    SyntheticAccessor(AccountTemplatesView view) {
        this.view = view;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        view.onHeaderClick(e);
    }
}
