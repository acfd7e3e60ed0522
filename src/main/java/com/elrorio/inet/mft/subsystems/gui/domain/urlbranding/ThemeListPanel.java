/*
 * Provides a tab that lists WebTheme entries in a sortable single-selection table, with copy, add,
 * edit and remove buttons that forward to a BrandingListener. setThemes stores and sorts the
 * caller's list, then tells the table model to reread it. The handlers turn the selected row index
 * straight into an index into that list, so the list order and the displayed rows must stay the
 * same. The class also owns the static tamperFlag that the dialog classes read, and bumps
 * AbstractEvent.breakRequested when that flag is set at construction.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

public class ThemeListPanel implements TabItem {

    /**
     * Package-visible, and created before the table, whose model receives this panel.
     */
    final Resources resources = new Resources(strings[5]);
    private final JPanel panel = new JPanel();
    private final JTable table = new JTable(new ThemeTableModel(this));
    private final JButton copyButton = new JButton();
    private final JButton addButton = new JButton();
    private final JButton editButton = new JButton();
    private final JButton removeButton = new JButton();
    /**
     * Column 0 sorts with the name comparators and column 1 with the value comparators, each in
     * ascending and reverse form.
     */
    private final TableSorter<WebTheme> sorter = new TableSorter<>(TableSorter.Entry.defaultEntry(0, new NameOrderComparator(), new NameReverseComparator()), TableSorter.Entry.defaultEntry(1, new ValueOrderComparator(), new ValueReverseComparator()));

    /**
     * Starts as an immutable empty list and is replaced by setThemes and reset, so the table shows
     * no rows until themes are supplied.
     */
    List<WebTheme> themes = Collections.emptyList();
    /**
     * Null until setListener is called. The button handlers call it without a check, so it must be
     * set before the user can act.
     */
    BrandingListener listener;

    public ThemeListPanel() {
        // The flag is read before the components are built. If it was set, the shared event
        // counter goes up once for each panel created.
        boolean tamperCheck = tamperFlag;
        initComponents();
        // bumps the shared event counter while the flag is set
        if (tamperCheck) {
            AbstractEvent.breakRequested++;
        }
    }

    public String getTitle() {
        return resources.getString(strings[6]);
    }

    public JComponent initialize() {
        // Returns the same panel on every call. It was fully built in the constructor.
        return panel;
    }

    public void setListener(BrandingListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public void setThemes(final List<WebTheme> themes) {
        Parameters.assertNotNull(themes);
        this.themes = themes;
        // Sorts the list that was passed in, so the caller's list is reordered to match the rows.
        sorter.sort(this.themes);
        refreshTable();

        // Every button except copy is disabled until a row is selected again, because the old
        // selection may no longer point at the same theme.
        removeButton.setEnabled(false);
        addButton.setEnabled(false);
        editButton.setEnabled(false);
    }

    public void reset() {
        // The sort state is reset before the list is emptied, so the next setThemes starts from
        // the default order.
        sorter.reset();
        themes = Collections.emptyList();
        refreshTable();
    }

    protected void onHeaderClick(final MouseEvent event) {
        // The sorter sorts the current list by the clicked column, and the refresh then shows the
        // new order. Row indices change, so any stored row number goes stale.
        TableSorter.sortClickedColumn(sorter, themes, event);
        refreshTable();
    }

    protected void onSelectionChanged() {
        // This only enables the buttons when a row is selected. Losing the selection does not
        // disable them here.
        if (table.getSelectedRow() != -1) {
            removeButton.setEnabled(true);
            addButton.setEnabled(true);
            editButton.setEnabled(true);
        }
    }

    protected void onCopy() {
        final int row = table.getSelectedRow();
        if (row != -1) {
            final WebTheme theme = themes.get(row);

            // Copy sends the selected theme to showLogoPreview. With no selection it does nothing.
            listener.showLogoPreview(this, theme);
        }
    }

    protected void onAdd() {

        // Creating a theme needs no selection, so the listener is called unconditionally.
        listener.startCreateTheme(this);

    }

    protected void onEdit() {
        final int row = table.getSelectedRow();
        if (row != -1) {
            final WebTheme theme = themes.get(row);

            // The row index is passed along so the listener can tell which list position was
            // edited.
            listener.startEditTheme(this, theme, row);
        }
    }

    protected void onRemove() {
        final int row = table.getSelectedRow();
        if (row != -1) {
            final WebTheme theme = themes.get(row);

            // Removal is only requested here. The listener decides whether to confirm and then
            // supplies a new list.
            listener.confirmRemoveTheme(this, theme);
        }
    }

    private void initComponents() {
        // The table is configured and the panels laid out before the buttons get their texts and
        // listeners, and disableButtons runs last so the panel starts with nothing enabled.
        configureTable();
        layoutPanels();
        initButtons();
        attachListeners();
        disableButtons();
    }

    private void configureTable() {
        configureSelection();
    }

    private void layoutPanels() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(buildTablePanel(), strings[3]);
        panel.add(buildButtonPanel(), strings[4]);
    }

    private void initButtons() {
        copyButton.setText(resources.getString(strings[12]));
        copyButton.setMnemonic(resources.getChar(strings[11]));
        addButton.setText(resources.getString(strings[10]));
        addButton.setMnemonic(resources.getChar(strings[13]));
        editButton.setText(resources.getString(strings[8]));
        editButton.setMnemonic(resources.getChar(strings[14]));
        removeButton.setText(resources.getString(strings[9]));
        removeButton.setMnemonic(resources.getChar(strings[7]));

        // The remove button is not part of this equal-width group.
        UITools.makeSameWidth(copyButton, addButton, editButton);
    }

    private void attachListeners() {
        table.getTableHeader().addMouseListener(new HeaderMouseListener(this));
        table.getSelectionModel().addListSelectionListener(new SelectionListener(this));
        table.addMouseListener(new TableMouseListener(this));
        table.addKeyListener(new TableKeyListener(this));
        removeButton.addActionListener(new RemoveListener(this));
        copyButton.addActionListener(new CopyListener(this));
        addButton.addActionListener(new AddListener(this));
        editButton.addActionListener(new EditListener(this));
    }

    private void disableButtons() {
        removeButton.setEnabled(false);
        addButton.setEnabled(false);
        editButton.setEnabled(false);
    }

    private void configureSelection() {
        // Single selection makes getSelectedRow the only selected row, which is what every handler
        // reads.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With reordering off, each header column's view position stays equal to its model index,
        // which the sorter's column numbers 0 and 1 match.
        table.getTableHeader().setReorderingAllowed(false);
        TableSorter.HeaderRenderer.bind(table, sorter);
    }

    private JComponent buildTablePanel() {
        final JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(table), strings[3]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        // The MigLayout layout and column constraints come from the strings table. Only the copy
        // button carries a component constraint.
        final JPanel panel = new JPanel(new MigLayout(strings[1], strings[0], ""));
        panel.add(copyButton, strings[2]);
        panel.add(addButton);
        panel.add(removeButton);
        panel.add(editButton);
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    private void refreshTable() {
        final AbstractTableModel model = (AbstractTableModel) table.getModel();
        // The model is cast to AbstractTableModel to fire a full data change, so the table rereads
        // every row after any change to the list.
        model.fireTableDataChanged();
    }

    /**
     * Static and public, so the value is shared by every panel and read by ThemeDialogHelper and
     * ThemeEditorDialog.
     */
    public static boolean tamperFlag;
    /**
     * Built once at class load through toXorChars and xorDecode. Call sites use these entries by
     * position.
     */
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    /*
     * Simple XOR encoding/decoding of strings.
     */
    private static char[] toXorChars(String str) {
        char[] strChars = str.toCharArray();
        // Only a one-character input gets this extra XOR with a constant before the positional
        // pass.
        if (strChars.length < 2) {
            strChars[0] ^= 0x64;
        }
        return strChars;
    }

    private static String xorDecode(char[] encoded) {
        // Each char is XORed with a key picked by index mod 5, so the same pass reverses itself.
        // Interning lets equal keys share one String.
        for (int i = 0, l = encoded.length; l > i; i++)
            encoded[i] ^= i % 5 == 0 ? 'l' : i % 5 == 1 ? '(' : i % 5 == 2 ? 'e' : i % 5 == 3 ? 'l' : 'd';
        return new String(encoded).intern();
    }

}
