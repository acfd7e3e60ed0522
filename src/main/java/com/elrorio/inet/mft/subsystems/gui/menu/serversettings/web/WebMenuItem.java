/*
 * A tabbed settings panel for the web section. It has a fixed icon loaded once from a class
 * resource, a fixed name, and a localized title. The constructor hands the icon to TabbedPanel,
 * calls its initialize, and then adds the given tabs in order.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class WebMenuItem extends TabbedPanel {

    /**
     * Loaded once in the static block from a resource on the class path, and shared by every
     * instance.
     */
    private static final Icon icon25;
    private static final String[] resourceKeys = {decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

    static {
        icon25 = new ImageIcon(WebMenuItem.class.getResource(decodeXor(toXorChars(""))), "");
    }

    public WebMenuItem(TabItem... tabs) {
        // The icon must go to the superclass constructor, and initialize must run before the tabs
        // are added.
        super(icon25);
        initialize();
        addTabs(tabs);
    }

    public String getName() {
        // Returns a constant decoded at class load rather than a localized string.
        return resourceKeys[0];
    }

    public String getText() {
        // Looks up the title in the resources inherited from TabbedPanel.
        return resources.getString(resourceKeys[1]);
    }

    private static char[] toXorChars(String value) {
        char[] val = value.toCharArray();
        if (val.length < 2) {
            val[0] ^= 6;
        }
        return val;
    }

    /**
     * XORs each char in place with a mask that repeats every five positions, and interns the
     * result.
     */
    private static String decodeXor(char[] array) {
        int len = array.length;
        for (int i = 0; i < len; i++) {
            array[i] ^= switch (i % 5) {
                case 0 -> 2;
                case 1 -> 69;
                case 2 -> 53;
                case 3 -> 66;
                default -> 6;
            };
        }
        return new String(array).intern();
    }
}
