/*
 * A tab panel whose icon, name and text come from class constants. getName returns string table
 * entry 1 as it stands, while getText looks entry 0 up in the inherited resources.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ReverseProxyItem extends TabbedPanel {

    /**
     * Assigned in the static block, which runs after the strings initializer because static
     * initializers run in source order.
     */
    private static final Icon icon13;
    private static final String[] strings = {
            decodeXor(toXorChars("")),    //0
            decodeXor(toXorChars("")),    //1
    };

    public ReverseProxyItem(TabItem... tabItems) {
        // Passes the shared icon to the superclass, then calls initialize before adding the given
        // tabs; an empty tabItems argument adds nothing.
        super(icon13);
        initialize();
        addTabs(tabItems);
    }

    public String getName() {
        return strings[1];
    }

    public String getText() {
        return resources.getString(strings[0]);
    }

    static {
        // getResource resolves the path relative to this class's package.
        icon13 = new ImageIcon(ReverseProxyItem.class.getResource(decodeXor(toXorChars(""))), "");
    }

    /**
     * For an array shorter than two chars, this also XORs the first char with 108, the same key
     * decodeXor uses where i % 5 is 4.
     */
    private static char[] toXorChars(String str) {
        char[] data = str.toCharArray();

        if (data.length < 2) {
            data[0] ^= (char) 108;
        }

        return data;
    }

    /**
     * XORs each char in place with a key chosen by index modulo 5, cycling through 93, 49, 55, 112
     * and 108; for example, index 6 gives 6 % 5 = 1 and key 49. The result is interned.
     */
    private static String decodeXor(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 108;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }

        return new String(data).intern();
    }
}
