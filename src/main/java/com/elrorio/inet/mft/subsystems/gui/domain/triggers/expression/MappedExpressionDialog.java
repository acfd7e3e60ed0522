/*
 * Shows an informational dialog for a given key. The key is mapped through a static alias table to
 * a resource key, and the message is a bundle template with the key and its resolved value put in.
 * All tokens and table entries are decoded when the class loads. Static initializers run in
 * textual order, so templateKey is set before the static block runs.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.inet.mft.subsystems.gui.domain.triggers.AbstractInfoDialog;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;

import java.awt.Component;
import java.util.Map;

public class MappedExpressionDialog extends AbstractInfoDialog {

    private static final String keyToken;
    private static final String valueToken;
    /**
     * This maps a caller-supplied key to the name of a resource entry that holds its description.
     */
    private static final Map<String, String> aliases;
    private static final String templateKey = decode(toChars(""));

    static {
        keyToken = decode(toChars(""));
        valueToken = decode(toChars(""));
        aliases = CollectionTools.map(
                Pair.pair("", decode(toChars(""))),
                Pair.pair(decode(toChars("")), decode(toChars(""))),
                Pair.pair("", decode(toChars(""))),
                Pair.pair("", decode(toChars(""))),
                Pair.pair(decode(toChars("")), decode(toChars(""))),
                Pair.pair(decode(toChars("")), decode(toChars(""))),
                Pair.pair("", decode(toChars(""))),
                Pair.pair(decode(toChars("")), decode(toChars(""))),
                Pair.pair("", decode(toChars(""))),
                Pair.pair(decode(toChars("")), decode(toChars(""))));
    }

    public MappedExpressionDialog(Component parent) {
        super(parent);
    }

    public void applyAlias(String key) {
        String alias = aliases.get(key);
        // The message is set only when the key is in the table and the bundle has the mapped
        // entry. In every other case the previous message stays, with no error.
        if (aliases.containsKey(key) && resources.contains(alias)) {
            String template = resources.getString(templateKey);
            String value = resources.getString(alias);
            // keyToken is replaced first, so any valueToken text inside the key itself is then
            // replaced by the value as well.
            String message = template.replace(keyToken, key).replace(valueToken, value);

            setMessage(message);
        }
    }

    private static char[] toChars(String s) {
        // A one-character input is XORed with 0x6f first; longer inputs pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        // The keys cycle 1, 112, 103, 107, 111 by index modulo 5. For example, index 9 gives 9 % 5
        // = 4 and so key 111. The array is changed in place, and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
