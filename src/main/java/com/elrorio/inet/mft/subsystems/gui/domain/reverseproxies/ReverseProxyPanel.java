/*
 * Shows reverse proxy resource descriptors in a sortable, single-selection table with add, remove,
 * edit and copy buttons, and sends user actions to a ResourceTreeListener presenter. The package's
 * small listener classes route header clicks, selection changes, key presses and button presses
 * back into the panel's protected methods. Those methods read the selected row and report the
 * matching descriptor to the presenter. setPresenter must be called before any button or key
 * action, because those methods call the presenter directly. The tab title, labels, mnemonics and
 * layout constraints come from a Resources bundle whose keys are held in encodedStrings.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.resources.ResourceDescriptor;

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

public class ReverseProxyPanel implements TabItem {

    // Loop guard read by the classes of this package.
    public static int mode;
    /**
     * The resource bundle is opened from the first encoded entry. It supplies the tab title, the
     * button labels and the mnemonics.
     */
    final Resources resources;
    private final JPanel panel;
    private final JTable table;
    private final JButton addButton;
    private final JButton removeButton;
    private final JButton copyButton;
    private final JButton editButton;
    /**
     * Holds the current sort column and its comparators. Header clicks change it, and reset
     * returns it to its starting state.
     */
    private final TableSorter<ResourceDescriptor> sorter;
    /**
     * Backing rows of the table. setDescriptors and reset replace the whole list. It starts as an
     * immutable empty list, so the table shows no rows before data arrives.
     */
    List<ResourceDescriptor> descriptors;
    /**
     * Receives every user action. It stays null until setPresenter is called.
     */
    private ResourceTreeListener presenter;

    public ReverseProxyPanel() {
        resources = new Resources(encodedStrings[0]);
        panel = new JPanel();
        table = new JTable(new DescriptorTableModel(this));
        addButton = new JButton();
        removeButton = new JButton();
        copyButton = new JButton();
        editButton = new JButton();
        sorter = new TableSorter<ResourceDescriptor>(TableSorter.Entry.defaultEntry(0, new NameComparator(), new ResourceNameComparator()));
        descriptors = Collections.emptyList();
        // init runs last because it wires together the table, the sorter and the buttons created
        // above.
        init();
    }

    public String getTitle() {
        return resources.getString(encodedStrings[1]);
    }

    public JComponent initialize() {
        return panel;
    }

    public void setPresenter(ResourceTreeListener presenter) {
        Parameters.assertNotNull(presenter);
        this.presenter = presenter;
    }

    /**
     * Sorts the new list before telling the table to redraw. The row buttons are disabled because
     * any earlier selection no longer refers to a known descriptor.
     */
    public void setDescriptors(List<ResourceDescriptor> descriptors) {
        Parameters.assertNotNull(descriptors);
        this.descriptors = descriptors;
        sorter.sort(descriptors);
        refreshTable();
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
        copyButton.setEnabled(false);
    }

    /**
     * Returns the sorter to its starting state and empties the table. Button states are left as
     * they are.
     */
    public void reset() {
        sorter.reset();
        descriptors = Collections.emptyList();
        refreshTable();
    }

    /**
     * Re-sorts descriptors by the column under the click, then fires a data change so the rows
     * redraw in the new order.
     */
    protected void sortByClickedColumn(MouseEvent e) {
        TableSorter.sortClickedColumn(sorter, descriptors, e);
        refreshTable();
    }

    /**
     * Runs on every selection change. It enables the three row buttons when a row is selected and
     * otherwise leaves them unchanged, so only setDescriptors and init disable them.
     */
    protected void updateButtons() {
        if (table.getSelectedRow() != - 1) {
            editButton.setEnabled(true);
            removeButton.setEnabled(true);
            copyButton.setEnabled(true);
        }
    }

    /**
     * The selected row index is used directly as an index into descriptors, which relies on the
     * table rows following the list's order. With no selection (-1) nothing happens; otherwise the
     * descriptor goes to the presenter through added.
     */
    protected void editSelected() {
        int row = table.getSelectedRow();
        if (row != - 1) {
            ResourceDescriptor descriptor = descriptors.get(row);
            presenter.added(this, descriptor);
        }
    }

    /**
     * Needs no selection; it only notifies the presenter through refreshed.
     */
    protected void addResource() {
        presenter.refreshed(this);
    }

    /**
     * Reached from the remove button and from the space key. It reports the selected descriptor
     * and its row index to the presenter through inserted.
     */
    protected void removeSelected() {
        int row = table.getSelectedRow();
        if (row != - 1) {
            ResourceDescriptor descriptor = descriptors.get(row);
            presenter.inserted(this, descriptor, row);
        }
    }

    /**
     * Reports the selected descriptor to the presenter through removed, and does nothing when no
     * row is selected.
     */
    protected void copySelected() {
        int row = table.getSelectedRow();
        if (row != - 1) {
            ResourceDescriptor descriptor = descriptors.get(row);
            presenter.removed(this, descriptor);
        }
    }

    /**
     * The steps run in this order: configure the table, place the table and button panels, set
     * labels and equal widths, attach listeners, and finally disable the row buttons, since
     * nothing is selected yet.
     */
    private void init() {
        initTable();
        initLayout();
        initButtons();
        initListeners();
        disableButtons();
    }

    private void initTable() {
        configureTable();
    }

    private void initLayout() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTablePanel(), encodedStrings[13]);
        panel.add(createButtonPanel(), encodedStrings[14]);
    }

    private void initButtons() {
        addButton.setText(resources.getString(encodedStrings[10]));
        // Each button takes its label and its mnemonic from two separate bundle keys.
        addButton.setMnemonic(resources.getChar(encodedStrings[8]));

        removeButton.setText(resources.getString(encodedStrings[11]));
        removeButton.setMnemonic(resources.getChar(encodedStrings[6]));

        copyButton.setText(resources.getString(encodedStrings[5]));
        copyButton.setMnemonic(resources.getChar(encodedStrings[12]));

        editButton.setText(resources.getString(encodedStrings[7]));
        editButton.setMnemonic(resources.getChar(encodedStrings[9]));

        // Runs after the labels are set so that the shared width is based on the final text.
        UITools.makeSameWidth(addButton, removeButton, editButton, copyButton);
    }

    private void initListeners() {
        // Header clicks sort, selection changes update the buttons, and a typed space removes the
        // selected row. Each button forwards to its matching panel method.
        table.getTableHeader().addMouseListener(new HeaderClickListener(this));
        table.getSelectionModel().addListSelectionListener(new SelectionListener(this));
        table.addMouseListener(new TableClickListener(this));
        table.addKeyListener(new SpaceKeyAdapter(this));
        editButton.addActionListener(new EditActionListener(this));
        addButton.addActionListener(new AddActionListener(this));
        removeButton.addActionListener(new RemoveActionListener(this));
        copyButton.addActionListener(new CopyActionListener(this));
    }

    private void disableButtons() {
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
        copyButton.setEnabled(false);
    }

    private void configureTable() {
        // Single selection gives the row actions exactly one row to act on. Column reordering is
        // switched off so header clicks keep fixed column indexes for the sorter.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        TableSorter.HeaderRenderer.bind(table, sorter);
    }

    private JComponent createTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout(0, 0));
        tablePanel.add(new JScrollPane(table), encodedStrings[13]);
        tablePanel.setBorder(UITools.createRecommendedBorder());
        return tablePanel;
    }

    private JPanel createButtonPanel() {
        // The MigLayout constraints come from encoded keys, and the add button gets its own cell
        // constraint.
        JPanel buttons = new JPanel(new MigLayout(encodedStrings[3], encodedStrings[2], ""));
        buttons.add(addButton, encodedStrings[4]);
        buttons.add(removeButton);
        buttons.add(editButton);
        buttons.add(copyButton);
        buttons.setBorder(UITools.createButtonsBorder());
        return buttons;
    }

    /**
     * fireTableDataChanged makes the table re-read every row and redraw after the list is replaced
     * or re-sorted.
     */
    private void refreshTable() {
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    public static int guardFlag;

    /**
     * Returns the string's characters; when the string has exactly one character, that character
     * is XORed with 80 first.
     */
    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 80);
        }
        return chars;
    }

    /**
     * XORs each character in place with a repeating five-character key and interns the resulting
     * string, so the passed array is modified.
     */
    private static String decodeString(char[] chars) {
        char[] chars1 = chars;
        for (int i = 0; i < chars1.length; i++)
            chars1[i] = (char) (chars1[i] ^ "\u0075\u0068\u002B\u0024\u0050"
                    .charAt(i % 5));

        return new String(chars1).intern();
    }

    /**
     * Holds the bundle name, the bundle keys, the layout constraints and the layout positions used
     * across the panel. Each is decoded once when the class loads and is referred to by its index.
     */
    private static final String encodedStrings[] = {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars(""))
    };
}
