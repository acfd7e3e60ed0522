/*
 * Builds a tabbed panel whose icon, name and text-resource key come from string constants decoded
 * once in the static initializer and shared by every instance. The constructor passes the shared
 * icon to the superclass, calls initialize, and only then adds the given tabs. getText looks up
 * the second decoded string in the resources field that is not declared in this class.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.connections;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Tabbed panel of the connections domain, shown with its own icon.
 */
public class ConnectionCommand extends TabbedPanel {

    private static final Icon icon;
    private static final String[] strings;

    static {
        strings = new String[]{decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
        // The icon path is decoded the same way as the strings, and getResource resolves it
        // against this class's location.
        icon = new ImageIcon(ConnectionCommand.class.getResource(decodeXor(toXorChars(""))), "");
    }

    public ConnectionCommand(TabItem... items) {
        super(icon);
        initialize();
        addTabs(items);
    }

    public String getName() {
        return strings[0];
    }

    public String getText() {
        return resources.getString(strings[1]);
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            // A string shorter than two characters first has its first character XORed with the
            // same value the decoder uses at slot 4.
            ac[0] = (char)(ac[0] ^ '\'');
        }
        return ac;
    }

    // Decodes a string constant with a five-character XOR key.
    private static String decodeXor(char ac[]) {
        int i = 0;
        // Each character is XORed in place with the key picked by its index modulo 5, so index 7
        // uses the slot-2 key.
        for (int j = ac.length; j > i; i++) {
            char c;
            switch (i % 5) {
            case 0:
                c = '-';
                break;

            case 1:
                c = 'T';
                break;

            case 2:
                c = '[';
                break;

            case 3:
                c = '5';
                break;

            case 4:
            default:
                c = '\'';
                break;
            }
            ac[i] = (char)(ac[i] ^ c);
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return (new String(ac)).intern();
    }
}
