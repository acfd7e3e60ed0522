/*
 * Provides a tab item whose component is a single-selection table of functions, placed in a
 * bordered scroll pane. setFunctions sorts the list it is given and fires a full data-changed
 * event, so the table model reloads from the shared functions field. clearFunctions puts an empty
 * list in its place in the same way. The table model is built with a reference to this panel, and
 * functions stays package-visible. The bundle name, the title key and the layout constraint all
 * come from keyStrings.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class FunctionTablePanel
        implements TabItem {

    /**
     * Reads the static keyStrings table, which is filled when the class is initialized, before any
     * instance field initializer runs.
     */
    final Resources resources = new Resources(keyStrings[2]);
    private final JPanel panel = new JPanel();
    private final JTable table = new JTable(new FunctionTableModel(this));

    /**
     * Starts as an empty list rather than null, which lets refreshTable run before setFunctions is
     * called.
     */
    List<Function> functions = Collections.emptyList();

    public FunctionTablePanel() {
        initComponents();
    }

    public String getTitle() {
        return resources.getString(keyStrings[1]);
    }

    public JComponent initialize() {
        return panel;
    }

    /**
     * The list is kept by reference and sorted in place, so it must be mutable, and the caller
     * sees the new order too.
     */
    public void setFunctions(List<Function> functions) {
        Parameters.assertNotNull(functions);
        this.functions = functions;
        Collections.sort(this.functions, new FunctionNameComparator());
        refreshTable();
    }

    public void clearFunctions() {
        // The shared empty list is immutable, so new rows arrive only through another setFunctions
        // call.
        functions = Collections.emptyList();
        refreshTable();
    }

    private void initComponents() {
        configureTable();
        layoutPanel();
    }

    private void configureTable() {
        configureSelection();
    }

    private void layoutPanel() {
        panel.setLayout(new BorderLayout(0, 0));
        // keyStrings[0] is the BorderLayout constraint; createTablePanel uses the same one for the
        // scroll pane.
        panel.add(createTablePanel(), keyStrings[0]);
    }

    private void configureSelection() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Together with single selection, this keeps row and column positions predictable for
        // callers that read the selection.
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JComponent createTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout(0, 0));
        tablePanel.add(new JScrollPane(table), keyStrings[0]);
        tablePanel.setBorder(UITools.createRecommendedBorder());
        return tablePanel;
    }

    /**
     * A whole-table change event makes the JTable ask the model again for the row count and every
     * cell.
     */
    private void refreshTable() {
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    /**
     * Index 2 names the resource bundle, index 1 is the title key and index 0 is the layout
     * constraint.
     */
    private static final String[] keyStrings = {
    decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars(""))
    };

    static private char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
          c[0] ^= 101;
        }
        return c;
    }
    
    // XOR-decodes an obfuscated string
    static private String decryptString(char[] data) {
        // Each char is XORed with one of five constants picked by i % 5, so the key repeats every
        // five positions.
        for (int i = 0, len = data.length; i < len; ++i)
            data[i] = (char) ((int) data[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 0x65 : 0x38) : 0x69) : 0x35) : 0x1C));
        return new String(data).intern();
    }
}
