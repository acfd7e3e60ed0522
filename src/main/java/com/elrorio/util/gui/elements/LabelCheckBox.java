package com.elrorio.util.gui.elements;

import javax.swing.JCheckBox;
import java.awt.event.MouseEvent;

/**
 * Check box that only shows a state: the program sets it, the user cannot change it.
 */
public class LabelCheckBox extends JCheckBox {

    public LabelCheckBox() {
        this("");
    }

    public LabelCheckBox(String text) {
        super(text);
        setFocusable(false);
        setRolloverEnabled(false);
    }

    protected void processMouseEvent(MouseEvent e) {
        // clicks do not change the state
    }
}
