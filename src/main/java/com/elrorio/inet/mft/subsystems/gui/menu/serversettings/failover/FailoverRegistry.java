/*
 * Tabbed panel for the failover node of the server settings dialog. It is built with a shared icon
 * and initialized, then filled with the given tabs, and it reports a fixed name and a localized
 * title.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The failover node of the server settings dialog, with the tabs of its panels.
 */
public class FailoverRegistry extends TabbedPanel {

    /**
     * Loaded once when the class loads, from a resource beside this class, and shared by every
     * instance.
     */
    private static final Icon ICON = new ImageIcon(FailoverRegistry.class.getResource("failover.png"), "");

    public FailoverRegistry(TabItem... tabs) {
        super(ICON);
        // Initialization runs before addTabs, so the tabs go into a panel that is already set up.
        initialize();
        addTabs(tabs);
    }

    @Override
    public String getName() {
        // A fixed, locale-independent key; getText looks up the translated label under the same
        // key.
        return "failover";
    }

    @Override
    public String getText() {
        return resources.getString("failover");
    }
}
