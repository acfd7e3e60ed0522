/*
 * Top-level tabbed panel for the trigger screens, shown with a fixed icon. The constructor passes
 * the icon to TabbedPanel, calls initialize and then addTabs with the given TabItem objects, such
 * as ActionsPanel or TriggersConfigPanel. getName returns a fixed decoded string, while getText
 * looks up display text through the inherited resources.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class TriggersTab extends TabbedPanel {

    /**
     * Loaded once at class initialization from a resource resolved relative to this class, and
     * shared by every TriggersTab. It is declared before strings, which works because it decodes
     * its own path and the key constants are compile-time constants.
     */
    private static final Icon icon = new ImageIcon(TriggersTab.class.getResource(decodeXor(toXorChars(""))), "");

    public TriggersTab(final TabItem... items) {
        super(icon);
        initialize();
        addTabs(items);
    }

    @Override
    public String getName() {
        // Not passed through resources, unlike getText.
        return strings[1];
    }

    @Override
    public String getText() {
        return resources.getString(strings[0]);
    }

    //region De-obfuscation
    private static final String[] strings = new String[] {
            decodeXor(toXorChars("")), decodeXor(toXorChars(""))
    };

    /**
     * Position modulo 5 selects the fragment; position 1 gives BASE_KEY_FRAGMENT_2.
     */
    private static int index(int start) {
        switch ((start % BASE_KEY_LENGTH)) {
            case 0:
                return BASE_KEY_FRAGMENT_1;
            case 1:
                return BASE_KEY_FRAGMENT_2;
            case 2:
                return BASE_KEY_FRAGMENT_3;
            case 3:
                return BASE_KEY_FRAGMENT_4;
            default:
                return BASE_KEY_FRAGMENT_5;
        }
    }

    /**
     * XORs each char in place with its positional fragment, then interns the result.
     */
    private static String decodeXor(char[] chars) {
        for (int i = 0, maxLength = chars.length; maxLength > i; i++) {
            chars[i] ^= index(i);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ENCRYPTION_KEY;
        }
        return chars;
    }

    private static final int ENCRYPTION_KEY = 0x10;
    private static final int BASE_KEY_LENGTH = 5;

    private static final int BASE_KEY_FRAGMENT_1 = 106;
    private static final int BASE_KEY_FRAGMENT_2 = 19;
    private static final int BASE_KEY_FRAGMENT_3 = 83;
    private static final int BASE_KEY_FRAGMENT_4 = 40;
    private static final int BASE_KEY_FRAGMENT_5 = ENCRYPTION_KEY;
    //endregion

}
