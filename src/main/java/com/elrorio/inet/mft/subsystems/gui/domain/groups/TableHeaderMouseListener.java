/*
 * Mouse listener that passes every click on the table header, whatever the button or click count,
 * to the panel's onHeaderClick.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableHeaderMouseListener extends MouseAdapter {

    final GroupsPanel panel;

    TableHeaderMouseListener(GroupsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        panel.onHeaderClick(e);
    }
}
