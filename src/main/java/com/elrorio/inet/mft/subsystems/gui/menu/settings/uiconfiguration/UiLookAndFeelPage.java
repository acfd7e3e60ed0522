/*
 * Builds a settings page as a TabbedPanel with a fixed icon and the tabs given to its constructor.
 * The page's icon resource path, its name and the key for its text are string constants restored
 * through toChars and unscramble when the class loads. getName returns one restored string
 * directly, while getText looks the other up in the inherited resources.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.uiconfiguration;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class UiLookAndFeelPage extends TabbedPanel {
    private static final Icon icon27;
    /**
     * Element 0 is the resource key that getText looks up, and element 1 is the value that getName
     * returns.
     */
    private static final String[] strings = new String[]{
            unscramble(toChars("")),
            unscramble(toChars(""))
    };

    static {
        // The icon path is resolved relative to this class through getResource, and the icon gets
        // an empty description.
        icon27 = new ImageIcon(UiLookAndFeelPage.class.getResource(unscramble(toChars(""))), "");
    }

    public UiLookAndFeelPage(TabItem... items) {
        super(icon27);

        // initialize runs before addTabs, so the panel is set up before the given tabs are added
        // to it.
        initialize();
        addTabs(items);
    }

    public String getName() {
        return strings[1];
    }

    public String getText() {
        return resources.getString(strings[0]);
    }

    /**
     * Turns the literal into a char array for unscramble and XORs the first character only when
     * the array has fewer than two elements.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    // Restores a scrambled string constant by XOR with a five-value key cycle.
    private static String unscramble(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // The key depends only on i % 5, so positions 0, 5 and 10 share one key.
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal restored strings share one object.
        return new String(chars).intern();
    }
}
