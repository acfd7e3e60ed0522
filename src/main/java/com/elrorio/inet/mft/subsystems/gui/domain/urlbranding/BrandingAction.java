/*
 * A tabbed panel with a fixed icon that sets itself up and then adds the given tab items. Its name
 * and display text come from a small string table built once when the class loads, and the text is
 * looked up in the inherited resources.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class BrandingAction extends TabbedPanel {

    private static final Icon icon18;

    static {
        // The icon is loaded from a classpath resource relative to this class, so that resource
        // must be packaged alongside it.
        icon18 = new ImageIcon(BrandingAction.class.getResource(decodeXor(toXorChars(""))), "");
    }

    // Encoded strings, XOR-decoded on class load.
    private static final String[] strings = new String[]{
        decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

    public BrandingAction(TabItem... panels) {
        super(icon18);
        initialize();
        addTabs(panels);
    }

    public String getName() {
        return strings[1];
    }

    public String getText() {
        // The shown text is not the stored string itself; strings[0] serves as the key into the
        // resources bundle.
        return resources.getString(strings[0]);
    }

    // String mangling below.
    private static @SuppressWarnings("all") char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 59;
        }
        return chars;
    }

    private static @SuppressWarnings("all") String decodeXor(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // Each character is XORed with one of five fixed key characters, chosen by its
            // position modulo 5, so position 7 uses the third key; the result is interned.
            chars[i] ^= (i % 5) == 0 ? '$' : (i % 5) == 1 ? '|' : (i % 5) == 2 ? 'X' : (i % 5) == 3 ? '{' : ';';
        }
        return new String(chars).intern();
    }
}
