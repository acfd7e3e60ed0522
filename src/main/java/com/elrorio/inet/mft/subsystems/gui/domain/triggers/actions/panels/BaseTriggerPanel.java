/*
 * Base class for small Swing editor sections. Each subclass fills the shared panel with its own
 * widgets plus the shared icon label, hands that panel out through getComponent, and reports edits
 * by calling the controller given to setController. setController must run before
 * notifyController, because notifyController calls the controller directly. Subclasses and the
 * action classes read the static quickMode flag, and it changes how several of them fill lists and
 * load values.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.PanelSection;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class BaseTriggerPanel implements PanelSection {

    /**
     * Built once when the class loads, through xorChars and decodeChars, and passed to each
     * instance's Resources.
     */
    private static final String resourcePath =
        decodeChars(xorChars(""));

    /**
     * A single icon instance that every panel's label shares.
     */
    protected static final Icon ICON =
        new ImageIcon(BaseTriggerPanel.class.getResource(decodeChars(xorChars(""))), "");

    protected final Resources resources = new Resources(resourcePath);

    protected final JPanel panel = new JPanel();
    protected final JLabel label = new JLabel(ICON);

    protected ActionHost controller;

    /**
     * Global rather than per panel, so setting it affects every panel and action that reads it
     * from then on.
     */
    public static boolean quickMode;

    protected BaseTriggerPanel() {}

    /**
     * Parameters.assertNotNull rejects null here, so later calls to notifyController have a
     * target.
     */
    public void setController(ActionHost controller) {
        Parameters.assertNotNull(controller);
        this.controller = controller;
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    protected void notifyController() {
        controller.onPanelChanged(this);
    }

    /**
     * Attaches a SpaceKeyClearAdapter, bound to this panel, to the icon label; subclasses call
     * this after laying out their components.
     */
    protected void addMouseHandler() {
        label.addMouseListener(new SpaceKeyClearAdapter(this));
    }

    /**
     * Copies the string into a new char array. Only when the array has exactly one char is that
     * char XORed with 71, the same key decodeChars applies at indexes 4, 9 and so on.
     */
    private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 71;
    }
    return chars;
}

// Reverses the XOR masking applied to string constants
private static String decodeChars(char[] chars) {
    for (int i = 0, length = chars.length; length > i; i++) {
        switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ 124);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ 84);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ 62);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 98);
                break;
            default:
                chars[i] = (char) (chars[i] ^ 71);
                break;
        }
    }

    return new String(chars).intern();
}
}
