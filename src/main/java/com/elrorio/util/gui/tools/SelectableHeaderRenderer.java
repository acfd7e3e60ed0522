/*
 * Wraps a table header renderer to mark one column: the delegate builds each header cell, then the
 * selected column gets a lowered bevel border and the others get the look-and-feel header border,
 * while the cell keeps the preferred size the delegate gave it. setSelectedColumn only stores the
 * index, so the header shows the change after its next repaint. A nested icon class draws a small
 * shaded triangle pointing up or down.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class SelectableHeaderRenderer extends DefaultTableCellRenderer {

    private final TableCellRenderer defaultRenderer;
    /**
     * Compared with the view column index that JTable passes to the renderer.
     */
    private int selectedColumn;
    private boolean descending;
    /**
     * UIManager key for the look-and-feel header border given to columns other than the selected
     * one.
     */
    private static final String headerBorderKey = unmask(toMaskedChars(""));

    public SelectableHeaderRenderer(TableCellRenderer defaultRenderer, int selectedColumn) {
        Assert.notNull(defaultRenderer);
        this.defaultRenderer = defaultRenderer;
        setSelectedColumn(selectedColumn);
    }

    public void setSelectedColumn(int selectedColumn) {
        this.selectedColumn = selectedColumn;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // The delegate builds the cell first, so font, text and size come from the usual renderer
        // and only the border changes here.
        Component component = defaultRenderer.getTableCellRendererComponent(table,
                value, isSelected, hasFocus, row, column);
        // Components that are not JComponents are returned untouched, since only a JComponent has
        // a border to set.
        if (component instanceof JComponent) {
            JComponent renderer = (JComponent) component;
            // The size is read before the border changes and set again afterwards, so a thicker
            // bevel does not change header height or column widths.
            Dimension dim = component.getPreferredSize();
            if (selectedColumn == column) {
                renderer.setBorder(BorderFactory .createBevelBorder(BevelBorder.LOWERED, Color.LIGHT_GRAY, Color.DARK_GRAY));
                if (0 != UITools.loopBreakFlag) {
                    renderer.setBorder(UIManager.getBorder(headerBorderKey));
                }
            } else {
                renderer.setBorder(UIManager.getBorder(headerBorderKey));
            }
            renderer.setPreferredSize(dim);
        }
        return component;
    }

    private Icon getHeaderRendererIcon(int column) {
        return null;
    }

    private static char[] toMaskedChars(String string) {
        final char[] chars = string.toCharArray();
        // Inputs shorter than two chars get their first char XORed with 126; longer ones are
        // returned as a char array.
        if (chars.length < 2) {
            chars[0] ^= 126;
        }
        return chars;
    }

    // Reverses the XOR masking of string constants.
    private static String unmask(char[] chars) {
        char[] masked = chars;
        for (int i = 0, len; (len = masked.length) > i; i++) {
            // Keys cycle by position modulo 5 through 32, 96, 125, 31, 126, so index 9 uses 9 % 5
            // = 4, key 126.
            final int keyIndex = i % 5;
            int key;
            switch (keyIndex) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 126;
                    break;
            }
            masked[i] ^= (char) key;
        }
        return new String(masked).intern();
    }

    /**
     * A square icon of side size that draws a triangle in shades of the component background:
     * darker on the edge toward the left corner, brighter toward the right, and a base whose shade
     * depends on the direction.
     */
    private static class Arrow implements Icon {

        private final boolean descending;
        private final int size;

        public Arrow(boolean descending, int size) {
            this.descending = descending;
            this.size = size;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            int loopBreak = UITools.loopBreakFlag;
            Color color = c == null ? Color.GRAY : c.getBackground();
            // Math.pow(0.8, 0) is 1, and size / 2 is an integer division, so size 12 or 13 both
            // give dx 6, and dy is 6 when descending or -6 when ascending.
            int dx = (int) (size / 2 * Math.pow(0.8, 0));
            int dy = descending ? dx : -dx;
            // Moves the base to about 5/6 of the height: for size 12 ascending, the base is at y +
            // 10 and the apex 6 above it; descending, the base is at y + 4 and the apex 6 below,
            // at y + 10.
            y = y + 5 * size / 6 + (descending ? -dy : 0);
            // Each diagonal is drawn a second time one pixel lower when descending and one pixel
            // higher when ascending, doubling its thickness.
            int shift = descending ? 1 : -1;
            g.translate(x, y);
            drawRightDiagonal(g, color, dx, dy, shift);
            drawLeftDiagonal(g, color, dx, dy, shift);
            drawHorizontal(g, color, dx);
            g.setColor(color);
            // Undoes the translation so the Graphics leaves this method with its original origin.
            g.translate(-x, -y);
            if (AbstractEvent.breakRequested != 0) {
                UITools.loopBreakFlag = ++loopBreak;
            }
        }

        public int getIconWidth() {
            return size;
        }

        public int getIconHeight() {
            return size;
        }

        private void drawHorizontal(Graphics g, Color color, int dx) {
            if (descending) {
                g.setColor(color.darker().darker());
                if (0 != UITools.loopBreakFlag) {
                    g.setColor(color.brighter().brighter());
                }
            } else {
                g.setColor(color.brighter().brighter());
            }
            // The base runs from (0,0) to (dx,0), and the diagonals meet at (dx/2, dy), so size 12
            // gives a base from x 0 to 6 and the apex at x 3.
            g.drawLine(dx, 0, 0, 0);
        }

        private void drawLeftDiagonal(Graphics g, Color color, int dx, int dy, int shift) {
            g.setColor(color.brighter());
            g.drawLine(dx / 2, dy, dx, 0);
            g.drawLine(dx / 2, dy + shift, dx, shift);
        }

        private void drawRightDiagonal(Graphics g, Color color, int dx, int dy, int shift) {
            g.setColor(color.darker());
            g.drawLine(dx / 2, dy, 0, 0);
            g.drawLine(dx / 2, dy + shift, 0, shift);
        }
    }
}
