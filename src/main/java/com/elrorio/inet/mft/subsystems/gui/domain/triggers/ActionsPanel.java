/*
 * Shows a read-only table of workflow actions as one tab. setActions stores the given array, sorts
 * it with ActionNameComparator and tells the table to re-read its data. ActionsTableModel reads
 * the package-visible actions and resources fields of this panel on every call, so the two classes
 * share that state. The panel component is built once in the constructor and returned unchanged by
 * initialize.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class ActionsPanel implements TabItem {

    //region Fields
    final Resources resources;
    private final JPanel panel;
    private final JTable table;

    /**
     * Package-visible so ActionsTableModel can read it directly. It starts as an empty array and
     * reset sets it back to one, so the model reports zero rows.
     */
    Action[] actions;
    //endregion

    //region Constructor
    public ActionsPanel() {
        // resources is assigned before the table is created because the JTable constructor builds
        // its columns from the model at once, and ActionsTableModel.getColumnName reads
        // panel.resources.
        resources = new Resources(strings[0]);
        panel = new JPanel();
        table = new JTable(new ActionsTableModel(this));
        actions = new Action[0];
        initUI();
    }

    //endregion

    //region TabItem overrides
    public String getTitle() {
        return resources.getString(strings[1]);
    }

    public JComponent initialize() {
        return panel;
    }

    //endregion

    //region Attribute Setters
    public void setActions(final Action[] actions) {
        // The array passed in is kept and sorted in place, not copied, so the caller sees its
        // order change and any later edits to it reach the table.
        Parameters.assertNotNull(actions);
        this.actions = actions;
        Arrays.sort(this.actions, new ActionNameComparator());
        refreshTable();
    }

    public void reset() {
        // An empty array, so the model can still answer getRowCount with 0.
        this.actions = new Action[0];
        refreshTable();
    }

    //endregion

    //region UI
    private void initUI() {
        initComponents();
        layoutPanel();
    }

    private void initComponents() {
        configureTable();
    }

    private void layoutPanel() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTablePanel(), strings[2]);
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JComponent createTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout(0, 0));
        tablePanel.add(new JScrollPane(table), strings[2]);
        tablePanel.setBorder(UITools.createRecommendedBorder());
        return tablePanel;
    }

    /**
     * The model keeps no copy of the data and fires no events itself, so each change to actions
     * must be followed by this call for the table to re-read the row count and cells.
     */
    private void refreshTable() {
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }
    //endregion

    private static final String[] strings = new String[] {
            decode(toKey("")), decode(toKey("")), decode(toKey(""))
    };
    //region De-obfuscation
    private static int index(int start) {
        // Picks a key fragment by position modulo BASE_KEY_LENGTH; for example position 7 gives 7
        // % 5 = 2, which selects BASE_KEY_FRAGMENT_3.
        switch ((start % BASE_KEY_LENGTH)) {
            case 0:
                return BASE_KEY_FRAGMENT_1;
            case 1:
                return BASE_KEY_FRAGMENT_2;
            case 2:
                return BASE_KEY_FRAGMENT_3;
            case 3:
                return BASE_KEY_FRAGMENT_4;
            default:
                return BASE_KEY_FRAGMENT_5;
        }
    }

    private static String decode(char[] chars) {
        // XORs each char in place with its positional fragment, so the argument array is changed.
        // Interning makes equal results share one String instance.
        for (int i = 0, maxLength = chars.length; maxLength > i; i++) {
            chars[i] ^= index(i);
        }
        return new String(chars).intern();
    }

    /**
     * Only a one-character string gets an extra XOR of its first char with ENCRYPTION_KEY before
     * decode; longer strings pass through unchanged.
     */
    private static char[] toKey(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ENCRYPTION_KEY;
        }
        return chars;
    }

    private static final int ENCRYPTION_KEY = 0x51;
    private static final int BASE_KEY_LENGTH = 5;

    private static final int BASE_KEY_FRAGMENT_1 = 96;
    private static final int BASE_KEY_FRAGMENT_2 = 69;
    private static final int BASE_KEY_FRAGMENT_3 = 23;
    private static final int BASE_KEY_FRAGMENT_4 = 59;
    /**
     * Because the fifth fragment equals ENCRYPTION_KEY, positions 4, 9, 14 and so on are XORed
     * with that same value.
     */
    private static final int BASE_KEY_FRAGMENT_5 = ENCRYPTION_KEY;

    //endregion
}
