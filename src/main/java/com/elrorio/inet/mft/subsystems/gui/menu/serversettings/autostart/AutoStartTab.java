/*
 * Builds a tabbed settings page, with a class-loaded icon, that wraps the given TabItem pages and
 * exposes a fixed name and a title looked up in resources.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.autostart;

import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AutoStartTab extends TabbedPanel {

    /**
     * Loaded once, when the class initialises, from a resource path relative to this class.
     */
    private static final Icon icon = new ImageIcon(AutoStartTab.class.getResource(decodeXor(toXorChars(""))), "");

    private static final String[] strings = new String[] {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };

    /**
     * Passes the icon to TabbedPanel, runs its initialize, then adds the given tabs.
     */
    public AutoStartTab(TabItem... tabs) {
        super(icon);
        initialize();
        addTabs(tabs);
    }

    /**
     * A fixed identifier, the same for every instance.
     */
    public String getName() {
        return strings[0];
    }

    /**
     * The title is looked up by key in the resources field inherited from TabbedPanel.
     */
    public String getText() {
        return resources.getString(strings[1]);
    }
    
    private static char[] toXorChars(String s) { char[] chars = s.toCharArray(); if (chars.length < 2) { chars[0] = (char) (chars[0] ^ 66); } return chars; }
    private static String decodeXor(char[] chars) { for(int i = 0, l = chars.length; i < l; i++){ switch (i % 5) { case 0: chars[i] = (char) (chars[i] ^ 34); break;  case 1: chars[i] = (char) (chars[i] ^ 103); break;  case 2: chars[i] = (char) (chars[i] ^ 85); break;  case 3: chars[i] = (char) (chars[i] ^ 112); break;  default: chars[i] = (char) (chars[i] ^ 66); break; } } return new String(chars).intern(); }
}
