/*
 * Passes every mouse click, not only clicks on a header, to the panel's onHeaderClick with the
 * event, which decides what was hit.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DomainListMouseAdapter extends MouseAdapter {

    final DomainListPanel domainListPanel;


    DomainListMouseAdapter(DomainListPanel domainListPanel) { 
        super();
        
        this.domainListPanel = domainListPanel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        domainListPanel.onHeaderClick(e);
    }
}
