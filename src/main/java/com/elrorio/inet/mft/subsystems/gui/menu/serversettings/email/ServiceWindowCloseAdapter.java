/*
 * Treats closing the ListItemEditor window like pressing cancel by calling its fireCancel; other
 * window events keep WindowAdapter's empty defaults.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ServiceWindowCloseAdapter extends WindowAdapter {

    final ListItemEditor editor;

    ServiceWindowCloseAdapter(ListItemEditor editor) {
        super();
        this.editor = editor;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        editor.fireCancel();
    }

}
