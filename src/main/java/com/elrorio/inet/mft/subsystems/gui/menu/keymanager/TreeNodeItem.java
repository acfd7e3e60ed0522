/*
 * A ComponentTree.Item backed by an empty JPanel, acting as a tree node with no detail view. It
 * has a fixed identifier from strings[0], and its label text is looked up in the owning
 * KeyManagerPanel2's resources under strings[1]. It uses that panel's shared static icon for both
 * the collapsed and the expanded state.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.gui.containers.ComponentTree;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

class TreeNodeItem implements ComponentTree.Item {
    // ##
    // ## Purpose: ComponentTree.Item implementation for tree nodes
    // ##

    private static final String[] strings = {decode(prepare("")),
            decode(prepare(""))};

    /**
     * Reachable only through the package constructor below.
     */
    private TreeNodeItem(final KeyManagerPanel2 outer) {
        this.outer = outer;
        // The panel stays empty, so selecting this node shows nothing of its own.
        this.panel = new JPanel();
    }

    public String getName() {
        return TreeNodeItem.strings[0];
    }

    public String getText() {
        // The text is looked up on every call rather than cached, using the outer panel's
        // resources field.
        return outer.resources.getString(TreeNodeItem.strings[1]);
    }

    public Icon getIcon() {
        return KeyManagerPanel2.icon;
    }

    public Icon getExpandedIcon() {
        return KeyManagerPanel2.icon;
    }

    public JComponent asJComponent() {
        return this.panel;
    }

    /**
     * The IntOperand argument is ignored and only gives this overload a signature distinct from
     * the private constructor.
     */
    TreeNodeItem(final KeyManagerPanel2 outer, final IntOperand marker) {
        this(outer);
    }

    // First step of restoring an encoded string constant
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        // For example, index 3 gives 3 % 5 = 3, so that character is XORed with 9.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private final KeyManagerPanel2 outer;
    private final JPanel           panel;

}
