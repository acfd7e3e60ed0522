/*
 * A tabbed panel whose icon, name and display-text key are built from decoded strings when the
 * class loads. The constructor passes the icon to the superclass, runs initialize() and only then
 * adds the given tabs. The name is returned as the raw key, while the text is looked up in the
 * inherited resources.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class TradingPartnerAction extends TabbedPanel {
    /**
     * The icon is loaded as a classpath resource relative to this class.
     */
    private static final Icon icon16 = new ImageIcon(TradingPartnerAction.class.getResource(
            decodeXor(toXorChars(""))), "");
    private static final String[] resourceKeys = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))};

    public TradingPartnerAction(TabItem... items) {
        super(icon16);
        initialize();
        addTabs(items);
    }

    public String getName() {
        // Returns the key itself without a resource lookup.
        return resourceKeys[0];
    }

    public String getText() {
        // Unlike getName, this translates the key through the resources.
        return resources.getString(resourceKeys[1]);
    }

    private static char[] toXorChars(String value) {
        char chars[] = value.toCharArray();
        // This uses a 0x40 flip instead of the 0x11 used by the table model.
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    /**
     * This is the same in-place XOR with an index-modulo-5 mask cycle as in the table model, but
     * with different mask values.
     */
    private static String decodeXor(char[] chars) {
        int length = chars.length;
        char[] decoded = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] buffer = decoded;
            int index = i;
            char value = buffer[index];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x27;
                    break;

                case 1:
                    mask = 0x4e;
                    break;

                case 2:
                    mask = 0x55;
                    break;

                case 3:
                    mask = 0x46;
                    break;

                default:
                    mask = 0x40;
                    break;
            }
            buffer[index] = (char) (value ^ mask);
        }

        return (new String(decoded)).intern();
    }
}
