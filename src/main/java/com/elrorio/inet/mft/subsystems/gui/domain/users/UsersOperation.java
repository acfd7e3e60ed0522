/*
 * Defines a tab panel with an icon loaded from the class path, the tabs passed to its constructor,
 * a fixed name and localized display text. Both texts come from the strings table, and the display
 * text is looked up through the inherited resources field.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class UsersOperation extends TabbedPanel {

    private static final String[] strings;

    /**
     * This field is initialized before the static block, in textual order. It therefore decodes
     * its resource path directly, because strings is still unassigned at this point.
     */
    private static final Icon icon = new ImageIcon(UsersOperation.class.getResource(xorDecode(toXorChars(""))), "");

    public UsersOperation(TabItem... tabs) {
        super(icon);
        initialize();
        addTabs(tabs);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getText() {
        return resources.getString(strings[1]);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'D';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i=0, charsLength=chars.length; i < charsLength; chars[i]^=i%5 == 0?(char)0x78:i%5 == 1?(char)0x1b:i%5 == 2?(char)0x32:i%5 == 3?(char)0xa:'D', i++) ;
        return new String(chars).intern();
    }

    static {
        strings = new String[]{
//0
                xorDecode(toXorChars("")),

                //1
                xorDecode(toXorChars("")),
                };
    }
}
