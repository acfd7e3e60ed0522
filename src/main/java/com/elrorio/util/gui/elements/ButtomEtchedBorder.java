/*
 * Etched border that draws only the bottom edge and reserves just two pixels below the component
 * for it.
 */
package com.elrorio.util.gui.elements;

import javax.swing.border.EtchedBorder;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Etched border drawn along the bottom edge of a component only (a separator under headers).
 */
public class ButtomEtchedBorder extends EtchedBorder {
    public static int B_CON;

    public ButtomEtchedBorder() {
        super(LOWERED);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // The two lines sit on the last two pixel rows of the area, which the 2-pixel bottom inset
        // keeps clear.
        int bottom = y + height - 2;
        // A lowered etch draws shadow above highlight, and a raised etch swaps the two colours.
        g.setColor(etchType == LOWERED ? getShadowColor(c) : getHighlightColor(c));
        g.drawLine(x, bottom, x + width - 1, bottom);
        g.setColor(etchType == LOWERED ? getHighlightColor(c) : getShadowColor(c));
        g.drawLine(x, bottom + 1, x + width - 1, bottom + 1);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(0, 0, 2, 0);
        return insets;
    }
}
