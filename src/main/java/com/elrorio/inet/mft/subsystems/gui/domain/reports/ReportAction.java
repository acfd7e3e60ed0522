/*
 * Builds a report tab panel whose icon, name and resource key are string constants decoded when
 * the class loads. The constructor passes the icon to TabbedPanel, then calls initialize and adds
 * the given tabs. getName returns one decoded constant directly, while getText uses the other as a
 * key into resources.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ReportAction extends TabbedPanel {

    private static final Icon icon12 = new ImageIcon(ReportAction.class.getResource(decodeXor(toXorChars(""))),
            "");

    private static final String[] strings = new String[]{
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };

    public ReportAction(TabItem... tabs) {
        super(icon12);
        initialize();
        addTabs(tabs);
    }

    public String getName() {
        return strings[1];
    }

    public String getText() {
        return resources.getString(strings[0]);
    }

    /**
     * Only arrays shorter than two chars are changed, with their first char flipped by mask 0x78;
     * longer arrays go to decodeXor as they are.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decodeXor(char[] chars) {
        // The key repeats every five positions, so index 7 uses 7 % 5 = 2, key 45; interning the
        // result lets equal constants share one instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
