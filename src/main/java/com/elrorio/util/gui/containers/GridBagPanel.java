/*
 * Builds a form-like grid by adding components row by row with generated GridBagConstraints. Each
 * addLine places its components in columns 0, 1, 2 and so on of the current row, then advances the
 * row. Constraints are computed when a component is added. As a result, changes to fill, weight or
 * anchor affect only lines added afterwards.
 */
package com.elrorio.util.gui.containers;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Panel using GridBagLayout and adding Components with GridBagConstraints
 * under the hood. Useful when you need form-like view to put other
 * components into in a regular fashion.
 */
public class GridBagPanel extends JPanel {

    private int row = 0;
    private boolean useFill = true;
    private boolean useWeight = true;
    private int anchor = GridBagConstraints.WEST;

    public GridBagPanel() {
        setLayout(new GridBagLayout());
        // A filler at row 99 takes all extra vertical space and pushes the form rows to the top.
        // Lines past row 98 would land at or below it.
        addVerticalFill();
    }

    private void addVerticalFill() { 
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        // Vertical insets come only from the 12-pixel top inset here.
        gbc.gridy = 99;
        gbc.insets = new Insets(12, 0, 0, 0);
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        add(new JLabel(), gbc);
    }

    public void setUseFill(boolean useFill) {
        this.useFill = useFill;
    }

    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    public int getAnchor() {
        return anchor;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public void addLine(JComponent label) {
        addLine(new JComponent[]{label});
    }

    public void addLine(JComponent label, JComponent field) {
        addLine(new JComponent[]{label, field});
    }

    /**
     * The field spans gridwidth columns; for example, 2 makes it cover columns 1 and 2.
     */
    public void addLine(JComponent label, JComponent field, int gridwidth) {
        add(label, getConstraints(0, label));
        GridBagConstraints gbc = getConstraints(1, field);
        gbc.gridwidth = gridwidth;
        add(field, gbc);
        row++;
    }

    public void addLine(JComponent label, JComponent field, JComponent aux) {
        addLine(new JComponent[]{label, field, aux});
    }

    public void addLine(JComponent label, JComponent field, JComponent aux, JComponent aux2) {
        addLine(new JComponent[]{label, field, aux, aux2});
    }

    public void addLine(JComponent[] comps) {
        // When ComponentTree.stopAfterFirst is set, only the first component of the line is
        // placed.
        boolean isTooMuch = ComponentTree.stopAfterFirst;

        for (int i = 0; i < comps.length; i++) {
            JComponent comp = comps[i];

            add(comp, getConstraints(i, comp));

            if (isTooMuch) {
                break;
            }
        }
        // The row advances even for an empty array, leaving a blank grid row.
        row++;
    }

    private GridBagConstraints getConstraints(int col,
                                              JComponent comp) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = col;
        gbc.gridy = row;
        gbc.insets = createInsets(col);
        gbc.weightx = getWeightX(col);
        gbc.anchor = anchor;
        gbc.fill = getFill(comp);
        return gbc;
    }

    protected Insets createInsets(int col) {
        // The 12-pixel gaps go above every row but the first and left of every column but the
        // first. For example, row 0, column 0 gives (0,0,0,0), and row 2, column 1 gives
        // (12,12,0,0).
        return new Insets(row > 0 ? 12 : 0, col > 0 ? 12 : 0, 0, 0);
    }

    protected double getWeightX(int col) {
        // Only column 1, the field column, grows horizontally when useWeight is on.
        return useWeight && col == 1 ? 1 : 0;
    }

    protected int getFill(JComponent comp) {
        // Only text fields, text areas and scroll panes stretch horizontally, and only while
        // useFill is on.
        return useFill && (comp instanceof JTextField
            || comp instanceof JTextArea
            || comp instanceof JScrollPane)
            ? GridBagConstraints.HORIZONTAL
            : GridBagConstraints.NONE;
    }
}
