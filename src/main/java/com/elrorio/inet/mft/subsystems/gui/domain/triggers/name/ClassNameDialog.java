/*
 * Fills an AbstractInfoDialog with a message about a trigger class. showFor runs the class's
 * simple name through two regex replacements, reflectively asks the class for a Resources holding
 * an optional resource name, and substitutes both into a message template from resources. The
 * title is set in configureButton before the superclass's setup runs, and the base font is parsed
 * from a resource string. Callers fill the message with showFor and then open the dialog with
 * show.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

import com.elrorio.inet.mft.subsystems.gui.domain.triggers.AbstractInfoDialog;
import com.elrorio.util.Resources;
import com.elrorio.util.reflection.MethodInvoker;

import java.awt.Component;
import java.awt.Font;

/**
 * Presents information on the selected trigger type.
 *
 * @see TriggerNamePresenter
 */
public class ClassNameDialog extends AbstractInfoDialog {

    /**
     * These placeholders are substituted with String.replace, so they match literally and not as
     * regex patterns.
     */
    private static final String simpleNamePlaceholder = decode(toXorChars(""));
    private static final String resourcePlaceholder = decode(toXorChars(""));

    private static final String[] strings = new String[] {
        decode(toXorChars(""))
        , decode(toXorChars(""))
        , decode(toXorChars(""))
        , decode(toXorChars(""))
        , decode(toXorChars(""))
        , decode(toXorChars(""))
        , decode(toXorChars(""))
        , decode(toXorChars(""))
        , decode(toXorChars(""))
    };

    public ClassNameDialog(Component parent) {
        super(parent);
    }

    public void showFor(Class type) {
        // The two regex passes run in order, so the second pattern sees the output of the first.
        String name = type.getSimpleName()
            .replaceAll(strings[6], strings[5])
            .replaceAll(strings[7], strings[4]);
        String resourceName = resolveResourceName(type);
        // A null resource name is replaced by empty text, so the resource placeholder never turns
        // into the word null.
        setMessage(
            resources.getString(strings[3])
                .replace(simpleNamePlaceholder, name)
                .replace(resourcePlaceholder, (resourceName != null) ? resourceName : "")   //NON-NLS
        );
    }

    @Override
    protected Font getBaseFont() {
        // Font.decode parses a font spec of the form name-style-size from the resource text.
        return Font.decode(resources.getString(strings[8]));
    }

    @Override
    protected void configureButton() {
        // The title is set before delegating to the superclass's button setup.
        dialog.setTitle(resources.getString(strings[0]));
        super.configureButton();
    }

    /**
     * The result has three cases. It is null when the returned Resources lacks the key, and the
     * resource text when the key is present. It is "" when the invocation, the cast or the lookup
     * throws, which includes a null return, since inner.contains then fails.
     */
    private String resolveResourceName(Class type) {
        String resourceName = null;
        try {
            Resources inner = (Resources) MethodInvoker.invoke(type, strings[2]);
            if (inner.contains(strings[1])) {
                resourceName = inner.getString(strings[1]);
            }
        } catch (Exception ignore) {
            resourceName = "";
        }
        return resourceName;
    }

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(String s) {
        // Alters only a one-character input, by XOR with 0x67; a longer input passes through
        // unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // XORs each char in place with a key chosen by its index modulo 5, then interns the
        // result.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
