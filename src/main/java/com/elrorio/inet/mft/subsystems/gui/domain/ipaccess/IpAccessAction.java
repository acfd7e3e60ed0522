/*
 * A tab panel whose icon is loaded from a class-relative resource at class initialization and
 * whose tabs are supplied by the caller. getText looks its display text up in the inherited
 * resources, while getName returns a table entry as it is. The static block builds every entry by
 * passing a literal through toChars and then decode.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IpAccessAction extends TabbedPanel {

    private static final Icon icon10;
    private static final String[] strings;

    static {
        strings = new String[]{decode(toChars("")), decode(toChars(""))};
        icon10 = new ImageIcon(IpAccessAction.class.getResource(decode(toChars(""))), "");
    }

    public IpAccessAction(TabItem... tabs) {
        // icon10 is set in the static initializer, so it already exists when the superclass
        // constructor receives it; tabs are added only after initialize() has run.
        super(icon10);
        initialize();
        addTabs(tabs);
    }

    public String getName() {
        return strings[1];
    }

    public String getText() {
        return resources.getString(strings[0]);
    }

    // Decodes the obfuscated string constants.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x6b;
        }
        return cs;
    }

    /**
     * Each char is XORed in place with one of five keys chosen by i % 5, so index 7 uses the key
     * for position 2, which is 57. The result is interned, so equal entries share one pooled
     * String.
     */
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 107;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
