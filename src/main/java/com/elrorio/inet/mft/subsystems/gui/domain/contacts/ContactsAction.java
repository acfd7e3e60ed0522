/*
 * Defines a tabbed panel with a fixed icon, adding the tab items passed to its constructor. Its
 * display text and name come from a small table of strings that is filled once when the class
 * loads, using the private character-decoding helpers below. getText looks its key up in the
 * inherited resources, while getName returns the decoded string as it is.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ContactsAction extends TabbedPanel {
    // constants

    private static final Icon icon5 = new ImageIcon(ContactsAction.class.getResource(decodeXor(toXorChars(""))), "");

    // construction

    public ContactsAction(TabItem... tabs) {
        super(icon5);

        initialize();

        addTabs(tabs);
    }

    // public API

    public String getName() {
        return strings[1];
    }

    /**
     * Uses strings[0] as a resource key, unlike getName, which returns strings[1] directly without
     * any lookup.
     */
    public String getText() {
        return resources.getString(strings[0]);
    }

    private static final String[] strings = new String[2];
    
    static {
    	strings[0] = decodeXor(toXorChars(""));
    	strings[1] = decodeXor(toXorChars(""));
    }

    /**
     * A one-char input gets its only char XORed with 0x7e here and again with 91 in decodeXor,
     * because index 0 always takes that key.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x7e;
        return chars;
    }

    /**
     * XORs each char in place with one of five keys chosen by its index modulo 5. For example,
     * index 7 gives 7 % 5 = 2, so key 45. The result is interned, so equal decoded strings share
     * one instance.
     */
    private static String decodeXor(char[] encoded) {
        for (int i = 0, n = encoded.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                	encoded[i] ^= 91;
                	break;
                case 1:
                	encoded[i] ^= 97;
                	break;
                case 2:
                	encoded[i] ^= 45;
                	break;
                case 3:
                	encoded[i] ^= 67;
                	break;
                default:
                	encoded[i] ^= 126;
                	break;
            }
        }
        return new String(encoded).intern();
    }
}
