/*
 * Draws TaggedProperties items in a Swing list as plain text with no icon. It takes its fallback
 * text from the resources of the owning ProfileSettingsDialog. An empty tag shows the resource
 * text stored under EMPTY_TAG_KEY. Otherwise the display name is shown, or the tag if the display
 * name is empty. EMPTY_TAG_KEY is computed once in the static block with the same XOR scheme used
 * in ServiceOptionsPanel, but with different keys.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.util.TaggedProperties;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class TaggedPropertiesRenderer extends DefaultListCellRenderer {
    private static final String EMPTY_TAG_KEY;
    /**
     * Read only for its resources when an empty tag needs text.
     */
    final ProfileSettingsDialog owner;

    private TaggedPropertiesRenderer(ProfileSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
        // The superclass call sets selection and focus colours; the text and icon are then
        // overridden.
        super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        // The cast requires every list value to be a TaggedProperties; any other type throws
        // ClassCastException.
        setText(displayNameOf((TaggedProperties) value));
        // Clears any icon the superclass set for an Icon value.
        setIcon(null);
        return this;
    }

    // an empty tag shows a resource text, otherwise the display name or, if that is empty, the tag
    private String displayNameOf(TaggedProperties taggedProperties) {
        // For example, a tag "a" with an empty display name shows "a". A non-empty display name
        // wins over the tag.
        return "".equals(taggedProperties.getTag()) ? owner.resources.getString(EMPTY_TAG_KEY) : taggedProperties.getDisplayName().length() != 0 ? taggedProperties.getDisplayName() : taggedProperties.getTag();
    }

    /**
     * The marker argument is ignored; it only makes this constructor reachable from the package.
     */
    TaggedPropertiesRenderer(ProfileSettingsDialog owner, Placeholder marker) {
        this(owner);
    }

    /**
     * Same as ServiceOptionsPanel.decodeChars, but with 'K' as the key.
     */
    private static char[] decodeChars(String text) {
        char[] charsToDecode = text.toCharArray();
        if (charsToDecode.length < 2) {
            charsToDecode[0] = (char) (charsToDecode[0] ^ 'K');
        }
        return charsToDecode;
    }

    /**
     * XORs each char in place, cycling keys 'f', 'r', '!', 's', 'K' by index modulo 5. For
     * example, index 6 uses 'r'.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] charsToDecode = chars;
        for (int i = 0; length > i; i++) {
            char[] buffer = charsToDecode;
            int index = i;
            char c = buffer[index];
            char key = 0;
            switch (i % 5) {
                case 0:
                    key = 'f';
                    break;
                case 1:
                    key = 'r';
                    break;
                case 2:
                    key = '!';
                    break;
                case 3:
                    key = 's';
                    break;
                default:
                    key = 'K';
                    break;
            }
            buffer[index] = (char) (c ^ key);
        }
        return new String(charsToDecode).intern();
    }

    static {
        // Computed once at class load, before any renderer exists.
        EMPTY_TAG_KEY = decodeString(decodeChars(""));
    }
}
