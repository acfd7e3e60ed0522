/*
 * Info dialog that shows a message built from a bundle template for one method name. The first
 * placeholder is replaced with the method name, and the second with that method's example text
 * from another bundle. The base font and the title also come from the bundle inherited from
 * AbstractInfoDialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.inet.mft.subsystems.gui.domain.triggers.AbstractInfoDialog;
import com.elrorio.util.Resources;

import java.awt.Component;
import java.awt.Font;

public class ExpressionPanelView extends AbstractInfoDialog {


    // Placeholders replaced in the message template.
    private static final String firstToken;
    private static final String secondToken;

    private static final String[] strings;

    static {
        firstToken = decode(prepare(""));
        secondToken = decode(prepare(""));
        strings = new String[] {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
        };
    }


    public ExpressionPanelView(Component component) {
        super(component);
    }


    /**
     * Both replace calls substitute every occurrence of their placeholder. The method name also
     * serves as the key into exampleResources; with no example bundle, the second placeholder
     * becomes an empty string.
     */
    public void showMessage(String method, Resources exampleResources) {
        String message = resources
                .getString(strings[1])
                .replace(firstToken, method);
        setMessage(message.replace(secondToken, exampleResources != null ? exampleResources.getString(method) : ""));
    }

    @Override
    protected Font getBaseFont() {
        // Font.decode parses a name-style-size description; for example, Serif-BOLD-12 gives bold
        // Serif at 12 points.
        return Font.decode(resources.getString(strings[0]));
    }

    @Override
    protected void configureButton() {
        super.configureButton();
        dialog.setTitle(resources.getString(strings[2]));
    }

    /**
     * Copies the literal into a mutable array; a single-character literal has its first character
     * XORed once before decode.
     */
    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 75);
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // XORs each position with a key that cycles every five characters, then interns the
        // string.
        for (int i = 0,n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0 : key = 17;break;
                case 1 : key = 101;break;
                case 2 : key = 59;break;
                case 3 : key = 33;break;
                default : key = 75;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
