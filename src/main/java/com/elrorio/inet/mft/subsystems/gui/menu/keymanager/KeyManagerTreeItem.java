/*
 * Supplies one node for a ComponentTree. The node has a fixed name, a display text looked up in
 * the owning KeyManagerPanel2's resources, and an empty JPanel as its component. It uses the
 * panel's shared static icon for both the collapsed and the expanded state. The text is read on
 * each getText call, so it follows whatever resources the owner holds at that moment.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.gui.containers.ComponentTree;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

class KeyManagerTreeItem implements ComponentTree.Item {
    private final JPanel panel;

    final KeyManagerPanel2 owner;

    private KeyManagerTreeItem(KeyManagerPanel2 owner2) {
        this.owner = owner2;
        this.panel = new JPanel();
    }

    @Override
    public String getName() {
        return KeyManagerTreeItem.strings[1];
    }

    @Override
    public String getText() {
        return this.owner.resources.getString(
                KeyManagerTreeItem.strings[0]);
    }

    @Override
    public Icon getIcon() {
        return KeyManagerPanel2.icon;
    }

    @Override
    public Icon getExpandedIcon() {
        return KeyManagerPanel2.icon;
    }

    public JComponent asJComponent() {
        return this.panel;
    }

    private static final String[] strings = new String[]{decode(scramble("")), decode(scramble(""))};

    private static char[] scramble(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys rotating by index modulo 5, then interns
     * the result.
     */
    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (c ^ 73);
                    break;
                case 1:
                    chars[i] = (char) (c ^ 3);
                    break;
                case 2:
                    chars[i] = (char) (c ^ 122);
                    break;
                case 3:
                    chars[i] = (char) (c ^ 41);
                    break;
                default:
                    chars[i] = (char) (c ^ 58);
            }
        }

        return (new String(chars)).intern();
    }

    /**
     * The operand argument is ignored; only the owner is kept.
     */
    KeyManagerTreeItem(KeyManagerPanel2 owner, IntOperand operand) {
        this(owner);

    }
}
