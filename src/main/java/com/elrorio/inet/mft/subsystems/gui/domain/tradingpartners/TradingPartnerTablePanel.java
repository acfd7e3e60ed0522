/*
 * Swing tab that lists trading partners in a single-selection table, sortable by three columns,
 * with four action buttons. Button, mouse and key handlers turn into PartnerEditorListener calls
 * that carry the selected partner, plus the row for edits. setPartners keeps the given list, sorts
 * it, repaints, and disables three buttons until a row is selected; clear resets sorting and shows
 * an empty list. Resource keys and layout constraints come from the static STRINGS array.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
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

public class TradingPartnerTablePanel implements TabItem {

    // Loop guard read by the classes of this package.
    public static int loopGuard;

    /**
     * Static initialization of STRINGS finishes before any instance field runs, so this entry is
     * already set.
     */
    final Resources resources = new Resources(TradingPartnerTablePanel.STRINGS[14]);

    private final JPanel panel = new JPanel();

    /**
     * The model receives this panel, whose partners field supplies the rows.
     */
    private final JTable table = new JTable(new PartnerTableModel(this, null));

    private final JButton copyButton = new JButton();
    private final JButton addButton = new JButton();
    private final JButton editButton = new JButton();
    private final JButton deleteButton = new JButton();

    /**
     * Columns 0, 1 and 2 each pair a forward and a reverse comparator, and header clicks choose
     * among them.
     */
    private final TableSorter<TradingPartner> sorter =
        new TableSorter<TradingPartner>(TableSorter.Entry.defaultEntry(0, new NameComparator(),
                                                                       new ReverseNameComparator()),
                                        TableSorter.Entry.defaultEntry(1, new CompanyComparator(),
                                                                       new ReverseCompanyComparator()),
                                        TableSorter.Entry.defaultEntry(2, new ProtocolComparator(),
                                                                       new ReverseProtocolComparator())
        );

    /**
     * Starts as an immutable empty list, so the table shows no rows before setPartners.
     */
    List<TradingPartner> partners = Collections.emptyList();

    private PartnerEditorListener listener;

    /**
     * Read by TradingPartnerPresenter during its duplicate-name scan. As a static int it is 0
     * unless some code assigns it.
     */
    public static int scanFlag;

    // encoded resource keys and layout constraints, decoded on class load
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public TradingPartnerTablePanel() {
        setUp();
    }

    public String getTitle() {
        // The title key is looked up in the resource bundle named by STRINGS[14].
        return resources.getString(STRINGS[3]);
    }

    public JComponent initialize() {
        // Returns the one panel built in the constructor, so repeated calls yield the same
        // component.
        return panel;
    }

    public void setListener(PartnerEditorListener listener) {

        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public void setPartners(List<TradingPartner> partners) {
        Parameters.assertNotNull(partners);
        this.partners = partners;
        // The list is sorted after it is stored, so the partners field and the rows shown follow
        // the current sort column.
        sorter.sort(this.partners);
        refreshTable();

        // Copy stays enabled; its handler does nothing when no row is selected.
        deleteButton.setEnabled(false);
        addButton.setEnabled(false);
        editButton.setEnabled(false);
    }

    public void clear() {
        sorter.reset();
        partners = Collections.emptyList();
        refreshTable();
    }

    protected void onHeaderClicked(MouseEvent e) {
        // The clicked column re-sorts the stored list, and the table is then told that all rows
        // changed.
        TableSorter.sortClickedColumn(sorter, partners, e);
        refreshTable();
    }

    protected void onSelectionChanged() {
        // Buttons are only enabled here; clearing the selection does not disable them again.
        if (table.getSelectedRow() != -1) {
            deleteButton.setEnabled(true);
            addButton.setEnabled(true);
            editButton.setEnabled(true);
        }
    }

    protected void onCopy() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            TradingPartner partner = partners.get(selectedRow);
            listener.onPartnerAccepted(this, partner);
        }
    }
    
    protected void onAdd() {
        listener.onDismissed(this);
    }

    protected void onEdit() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            TradingPartner partner = partners.get(selectedRow);
            // The row index lets the listener replace that element once the edit is saved.
            listener.onPartnerChanged(this, partner, selectedRow);
        }
    }

    protected void onDelete() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            TradingPartner partner = partners.get(selectedRow);
            listener.onPartnerRemoved(this, partner);
        }
    }

    private void setUp() {
        // Buttons get their text before listeners attach and are disabled last, so the panel opens
        // with nothing selected.
        configure();
        buildLayout();
        setButtonText();
        addListeners();
        disableButtons();
    }

    private void configure() {
        configureTable();
    }

    private void buildLayout() {

        panel.setLayout(new BorderLayout(0, 0));

        // Table and button areas use the BorderLayout constraint strings at STRINGS indexes 12 and
        // 13.
        panel.add(createTablePanel(), STRINGS[12]);
        panel.add(createButtonPanel(), STRINGS[13]);
    }

    private void setButtonText() {

        copyButton.setText(resources.getString(STRINGS[5]));
        copyButton.setMnemonic(resources.getChar(STRINGS[8]));

        addButton.setText(resources.getString(STRINGS[9]));
        addButton.setMnemonic(resources.getChar(STRINGS[4]));

        editButton.setText(resources.getString(STRINGS[7]));
        editButton.setMnemonic(resources.getChar(STRINGS[11]));

        deleteButton.setText(resources.getString(STRINGS[10]));
        deleteButton.setMnemonic(resources.getChar(STRINGS[6]));

        // Widths are equalized after all texts are set, since each button's preferred width
        // depends on its text.
        UITools.makeSameWidth(copyButton, addButton, deleteButton, editButton);
    }

    private void addListeners() {
        table.getTableHeader().addMouseListener(new HeaderClickListener(this));
        table.getSelectionModel().addListSelectionListener(new PartnerSelectionListener(this));
        table.addMouseListener(new TableMouseListener(this));
        table.addKeyListener(new TableKeyListener(this));

        deleteButton.addActionListener(new ShowActionListener(this));
        copyButton.addActionListener(new HideActionListener(this));
        addButton.addActionListener(new ResetActionListener(this));
        editButton.addActionListener(new ApplyActionListener(this));
    }

    private void disableButtons() {
        deleteButton.setEnabled(false);
        addButton.setEnabled(false);
        editButton.setEnabled(false);
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        // The header renderer is bound to the sorter so headers can reflect the active sort
        // column.
        TableSorter.HeaderRenderer.bind(table, sorter);
    }

    private JComponent createTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout(0, 0));

        tablePanel.add(new JScrollPane(table), STRINGS[12]);
        tablePanel.setBorder(UITools.createRecommendedBorder());

        return tablePanel;
    }

    private JPanel createButtonPanel() {

        // MigLayout layout and column constraints come from STRINGS; only the copy button gets its
        // own cell constraint.
        JPanel buttonPanel = new JPanel(new MigLayout(STRINGS[1], STRINGS[2], ""));

        buttonPanel.add(copyButton, STRINGS[0]);
        buttonPanel.add(addButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(editButton);

        buttonPanel.setBorder(UITools.createButtonsBorder());

        return buttonPanel;
    }

    private void refreshTable() {
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A string shorter than two chars has its first char XORed with a fixed mask before decode
        // runs.
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is chosen by position modulo 5, so the pattern repeats every five chars; for
            // example, index 6 gives 6 % 5 = 1 and key 99.
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }

}
