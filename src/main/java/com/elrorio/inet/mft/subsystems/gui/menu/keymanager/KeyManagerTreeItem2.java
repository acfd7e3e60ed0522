/*
 * Tree node for the key store view inside a ComponentTree. Its display text is looked up in the
 * view's resources, and it shows the view's static icon both when collapsed and when expanded. Its
 * component is an empty panel. The node name and text key come from a two-entry XOR-encoded table
 * that is decoded when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.gui.containers.ComponentTree;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

class KeyManagerTreeItem2 implements ComponentTree.Item {

    private final JPanel panel;

    /**
     * Package-visible; getText reads its resources field on every call.
     */
    final KeyStoreView keyStoreView;

    KeyManagerTreeItem2(KeyStoreView keyStoreView) {

        this.keyStoreView = keyStoreView;
        // A plain empty panel, created once and returned by each call to asJComponent.
        panel = new JPanel();

    }

    public String getName() {

        return encodedStrings[0];

    }

    public String getText() {

        return keyStoreView.resources.getString(encodedStrings[1]);

    }

    public Icon getIcon() {

        // The same shared icon is used in both states, so the node looks the same whether open or
        // closed.
        return KeyStoreView.icon;

    }

    public Icon getExpandedIcon() {

        return KeyStoreView.icon;

    }

    public JComponent asJComponent() {

        return panel;

    }

    private static final String[] encodedStrings = {
            decode(toXorChars("")), decode(toXorChars(""))};

    /**
     * An input shorter than two characters also has its first char XORed with 73 (the code of
     * 'I').
     */
    private static char[] toXorChars(String input){
        char[] chars = input.toCharArray();
        if(chars.length < 2) {
            chars[0]^=73;
        }
        return chars;
    }

    /**
     * Decodes in place by XORing each char with a key chosen by index mod 5; for example, index 6
     * gives 6 % 5 = 1 and so key '#'. The result is interned.
     */
    private static String decode(char[] chars){
        for(int i=0, iLength = chars.length; i<iLength; i++) {
            char c = chars[i];
            int xorCode;
            switch(i%5) {
                case 2: xorCode = 'G'; break;
                case 1: xorCode = '#'; break;
                case 3: xorCode = '8'; break;
                case 0: xorCode = 'V'; break;
                default:xorCode = 'I';
            }
            chars[i] = (char)(c^xorCode);
        }
        return new String(chars).intern();
    }
}
