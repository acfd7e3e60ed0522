/*
 * A tabbed panel with a fixed icon, a name and a localized display text. The tabs given to the
 * constructor are added after the panel's initialize step. The icon is loaded once from the class
 * path when the class loads, and the name and the text key come from a static string table built
 * at the same time.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DlpToolbarAction extends TabbedPanel {

    /**
     * One icon instance, resolved relative to this class, is shared by every panel of this type.
     */
    private static final Icon icon = new ImageIcon(DlpToolbarAction.class.getResource(decodeXor(toXorChars(""))), "");

    private static final String[] strings = new String[] {
        decodeXor(toXorChars("")),
        decodeXor(toXorChars(""))
        };

    public DlpToolbarAction(TabItem... items) {
        // The icon goes to the superclass constructor first; initialize and addTabs then run on
        // the fully built panel.
        super(icon);
        initialize();
        addTabs(items);
    }

    public String getName() {
        return strings[0];
    }

    public String getText() {
        // resources is not declared here, so it is the one inherited from TabbedPanel; the text is
        // looked up on each call.
        return resources.getString(strings[1]);
    }
    /**
     * For a one-character source the lone char gets an extra mask before decodeXor runs; longer
     * sources pass through unchanged.
     */
    private static char[] toXorChars(String source) {
          char[] chars = source.toCharArray();
          if (chars.length < 2) { chars[0] ^= 0x2b; }
          return chars;
    }
    // Reverses the XOR masking applied to the string constants.
    private static String decodeXor(char[] xored) {
        // Works on the given array in place, masking each char with one of five values picked by
        // its position modulo 5; interning lets equal results share one String instance.
        char[] cs = xored;
        for (int i = 0, len = xored.length; i < len; i++) {
           int offset;
           switch (i % 5) {
           case 0:  offset = 108;
                    break;
           case 1:  offset = 60;
                    break;
           case 2:  offset = 24;
                    break;
           case 3:  offset = 120;
                    break;
           default: offset = 43;
           }
           cs[i] ^= offset;
        }
        return new String(cs).intern();
     }
}
