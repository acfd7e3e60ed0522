/*
 * Forwards the panel button's action events to its SearchingPanel by calling fireApply; the event
 * object itself is not read.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.searching;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener
    implements ActionListener
{

    PanelActionListener(SearchingPanel pnl)
    {
        panel = pnl;
    }

    public void actionPerformed(ActionEvent event)
    {
        panel.fireApply();
    }

    final SearchingPanel panel;
}
