package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The email service's node of the server settings dialog, with the tabs of its panels.
 */
public class EmailMenuItem extends TabbedPanel {

    private static final Icon ICON = new ImageIcon(EmailMenuItem.class.getResource("email.png"), "");

    public EmailMenuItem(TabItem... tabs) {
        super(ICON);
        initialize();
        addTabs(tabs);
    }

    @Override
    public String getName() {
        return "email";
    }

    @Override
    public String getText() {
        return resources.getString("email");
    }
}
