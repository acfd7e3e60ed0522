/*
 * Renders TaggedProperties entries in a list as a single text label. Entries with an empty tag get
 * a localized default name from the panel's resources. Other entries show their display name,
 * falling back to the tag.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import com.elrorio.inet.mft.subsystems.gui.domain.users.info.PermissionInfoEditor;
import com.elrorio.util.TaggedProperties;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class TaggedPropertiesRenderer extends DefaultListCellRenderer {

    final WebResourcesPanel panel;
    private static final String key = decodeXor(toXorChars(""));

    private TaggedPropertiesRenderer(WebResourcesPanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass styles this label for selection and focus. The text and icon are then
        // replaced, and the label itself is returned.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setText(displayNameFor((TaggedProperties) value));
        setIcon(null);
        return this;
    }

    private String displayNameFor(TaggedProperties properties) {
        // Example: a tag of "de" with display name "German" shows "German". The same tag with an
        // empty display name shows "de". An empty tag always shows the localized resource string.
        return "".equals(properties.getTag())
                ? panel.resources.getString(key)
                : properties.getDisplayName().length() != 0 ? properties.getDisplayName() : properties.getTag();
    }

    /**
     * The editor argument is ignored, and only the panel is kept.
     */
    TaggedPropertiesRenderer(WebResourcesPanel panel, PermissionInfoEditor editor) {
        this(panel);
    }

    private static char[] toXorChars(String value) {
        char[] val = value.toCharArray();
        if (val.length < 2) {
            val[0] ^= 0x14;
        }
        return val;
    }

    /**
     * XORs each char in place with a mask that repeats every five positions, and interns the
     * result.
     */
    private static String decodeXor(char[] array) {
        int len = array.length;
        for (int i = 0; i < len; i++) {
            array[i] ^= switch (i % 5) {
                case 0 -> 121;
                case 1 -> 101;
                case 2 -> 90;
                case 3 -> 69;
                default -> 20;
            };
        }
        return new String(array).intern();
    }
}
