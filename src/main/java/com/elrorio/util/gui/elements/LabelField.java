package com.elrorio.util.gui.elements;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Read-only text field that looks like a label; its text can still be selected and copied.
 */
public class LabelField extends JTextField {

    public LabelField() {
        this("");
    }

    public LabelField(String text) {
        super(text);
        setEditable(false);
        setBorder(BorderFactory.createEmptyBorder());
        setOpaque(false);
        setBackground(UIManager.getColor("Label.background"));
    }
}
