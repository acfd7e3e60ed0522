/*
 * A TabbedPanel for the datastore area, built with an icon loaded from a class-path resource, with
 * the given TabItems added as its tabs. The constructor runs super, then initialize, then addTabs,
 * so the tabs are added only after the panel is set up. getName returns a constant from the string
 * table, while getText looks up its text through the inherited resources.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DatastoreTab extends TabbedPanel {

    // string constants are stored encoded and decoded on class load
    private static final String[] strings = {decode(toChars("")), decode(toChars(""))};

    /**
     * Created once, when the class loads, and shared by every instance. The resource path goes
     * through the same decode step as the string table.
     */
    private static final Icon icon = new ImageIcon(DatastoreTab.class.getResource(decode(toChars(""))), "");

    public DatastoreTab(TabItem... tabs) {
        super(icon);
        initialize();
        addTabs(tabs);
    }

    public String getName() {
        // A fixed identifier, not looked up through resources like getText.
        return strings[1];
    }

    public String getText() {
        return resources.getString(strings[0]);
    }

    /**
     * A one-character text has that character XORed with 0x52 first. Longer texts pass through
     * unchanged.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    /**
     * Each character is XORed with a key chosen by its index modulo 5. For example, index 3 gives
     * key 68. The result is interned.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
