/*
 * Builds the statistics tab container: it passes its icon to TabbedPanel, initializes it and then
 * adds the given tab items in order. getName returns a decoded constant directly, while getText
 * looks its constant up in the inherited resources. The constants and the icon are created once
 * during class initialization and shared by every instance.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class StatisticsTab extends TabbedPanel {

    private static final String[] strings = {
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
    };

    /**
     * Loaded from a classpath resource relative to this class, once, and shared by every instance.
     */
    private static final Icon icon14 = new ImageIcon(StatisticsTab.class.getResource(decodeXor(toXorChars(""))), "");

    public StatisticsTab(TabItem... items) {
        super(icon14);
        // initialize runs before addTabs, so the container is set up before items arrive. Items
        // are added in the order given.
        initialize();
        addTabs(items);
    }

    @Override
    public String getName() {
        // Returned as is, without a resource lookup, unlike getText.
        return strings[1];
    }

    @Override
    public String getText() {
        // resources is inherited from TabbedPanel.
        return resources.getString(strings[0]);
    }

    /**
     * Returns the characters of s. Only a one-character input has its character XORed with 'L'
     * first.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'L');
        }
        return chars;
    }

    // XOR-decodes a string constant with a repeating five-value key.
    private static String decodeXor(char[] chars) {
        // buf aliases the input array, so the characters are decoded in place.
        char[] buf = chars;
        for (int i = 0, len = chars.length; i < len; ++i) {
            int key;
            // The key cycles by position modulo 5. For example, index 8 gives 8 % 5 = 3 and uses
            // key 1.
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 76;
                    break;
            }
            buf[i] = (char) (buf[i] ^ key);
        }
        // Interning lets equal decoded constants share one String instance.
        return new String(buf).intern();
    }
}
