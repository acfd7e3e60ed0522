/*
 * Shows account templates in a sortable single-selection table with add, edit and copy buttons,
 * and hands each button action to the AccountTemplatesEvents handler given to setActionHandler.
 * setTemplates keeps and sorts the list, refreshes the table and disables edit and copy until a
 * row is chosen. A header click re-sorts the same list. The selected row number is used directly
 * as an index into templates, so the table must show rows in list order. The handler must be set
 * before any button is clicked, since the click methods call it without a null check.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.vfs.AccountTemplate;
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
import javax.swing.table.JTableHeader;

import net.miginfocom.swing.MigLayout;

public class AccountTemplatePanel implements TabItem {

    /**
     * Name of the one template that may not be copied; selecting it leaves the copy button
     * disabled.
     */
    private static final String protectedAccountName = xorToString(xorToChars(""));

    /**
     * Instance fields are initialized after the static encodedStrings array is built, so the
     * bundle name is ready here.
     */
    final Resources resources = new Resources(encodedStrings[8]);
    private final JPanel panel = new JPanel();
    private final JTable table = new JTable(new AccountNameTableModel(this));
    private final JButton addButton = new JButton();
    private final JButton editButton = new JButton();
    private final JButton copyButton = new JButton();
    /**
     * Sorts on column 0 by template name; configureTable binds it to the header renderer.
     */
    private final TableSorter<AccountTemplate> sorter = new TableSorter<AccountTemplate>(TableSorter.Entry.defaultEntry(0, new TemplateNameExtractor(null),
            new TemplateNameComparator(null)));
    /**
     * Starts as an immutable empty list so the table shows no rows before setTemplates; clear
     * returns to it.
     */
    List<AccountTemplate> templates = Collections.emptyList();
    private AccountTemplatesEvents accountTemplates;

    public AccountTemplatePanel() {
        initComponents();
    }

    public String getTitle() {
        return resources.getString(encodedStrings[9]);
    }

    public JComponent initialize() {
        return panel;
    }

    public void setActionHandler(AccountTemplatesEvents accountTemplates) {
        Parameters.assertNotNull(accountTemplates);
        this.accountTemplates = accountTemplates;
    }

    /**
     * The list reference itself is kept. Edit and copy are disabled because an earlier selection
     * no longer refers to the new rows.
     */
    public void setTemplates(List<AccountTemplate> templateWrappers) {
        Parameters.assertNotNull(templateWrappers);
        templates = templateWrappers;
        sorter.sort(templates);
        refreshTable();
        disableActionButtons();
    }

    public void clear() {
        sorter.reset();
        templates = Collections.emptyList();
        refreshTable();
    }

    /**
     * TableSorter works out the clicked column from the event and re-sorts templates; the rows are
     * then redrawn.
     */
    protected void onHeaderClicked(MouseEvent event) {
        TableSorter.sortClickedColumn(sorter, templates, event);
        refreshTable();
    }

    /**
     * Edit is enabled for any selected row; copy only when that row's name differs from
     * protectedAccountName. A cleared selection (-1) changes neither button.
     */
    protected void onSelectionChanged() {
        int selectedRowIndex = table.getSelectedRow();
        if (selectedRowIndex != -1) {
            editButton.setEnabled(true);
            copyButton.setEnabled(!protectedAccountName.equals(templates.get(selectedRowIndex).getName()));
        }
    }

    protected void onAddClicked() {
        accountTemplates.addTemplate(this);
    }

    /**
     * The row index is passed along with the template and equals its position in templates.
     */
    protected void onEditClicked() {
        int selectedRowIndex = table.getSelectedRow();
        if (selectedRowIndex != -1) {
            AccountTemplate template = templates.get(selectedRowIndex);
            accountTemplates.editTemplate(this, template, selectedRowIndex);
        }
    }

    protected void onCopyClicked() {
        int selectedRowIndex = table.getSelectedRow();
        if (selectedRowIndex != -1) {
            AccountTemplate accountTemplate = templates.get(selectedRowIndex);
            accountTemplates.copyTemplate(this, accountTemplate);
        }
    }

    /**
     * The table is configured before it is laid out, listeners are added once the buttons exist,
     * and edit and copy start disabled until a row is selected.
     */
    private void initComponents() {
        initSorting();
        layoutComponents();
        configureButtons();
        registerListeners();
        disableActionButtons();
    }

    private void initSorting() {
        configureTable();

    }

    /**
     * The table and the button row each take a BorderLayout region whose constraint string comes
     * from encodedStrings.
     */
    private void layoutComponents() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTablePanel(), encodedStrings[0]);
        panel.add(createButtonPanel(), encodedStrings[7]);
    }

    private void configureButtons() {
        addButton.setText(resources.getString(encodedStrings[3]));
        addButton.setMnemonic(resources.getChar(encodedStrings[2]));
        editButton.setText(resources.getString(encodedStrings[6]));
        editButton.setMnemonic(resources.getChar(encodedStrings[1]));
        copyButton.setText(resources.getString(encodedStrings[5]));
        copyButton.setMnemonic(resources.getChar(encodedStrings[4]));
        UITools.makeSameWidth(addButton, editButton, copyButton);
    }

    /**
     * Every listener is given this panel, so table header clicks, selection changes, mouse and key
     * input and the three buttons all lead back to its handlers.
     */
    private void registerListeners() {

        final JTableHeader header = table.getTableHeader();
        header.addMouseListener(new TemplateHeaderMouseListener(this));

        final ListSelectionModel selectionModel = table.getSelectionModel();
        selectionModel.addListSelectionListener(new TemplateSelectionListener(this));

        table.addMouseListener(new TemplateTableMouseListener(this));
        table.addKeyListener(new TemplateTableKeyListener(this));

        addButton.addActionListener(new AddTemplateListener(this));
        editButton.addActionListener(new EditTemplateListener(this));
        copyButton.addActionListener(new CopyTemplateListener(this));
    }

    private void disableActionButtons() {
        editButton.setEnabled(false);
        copyButton.setEnabled(false);
    }

    private void configureTable() {
        // Single selection keeps getSelectedRow meaningful for edit and copy; fixed column order
        // keeps column 0 the sort column.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        TableSorter.HeaderRenderer.bind(table, sorter);
    }

    private JComponent createTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout(0, 0));
        tablePanel.add(new JScrollPane(table), encodedStrings[0]);
        tablePanel.setBorder(UITools.createRecommendedBorder());
        return tablePanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(encodedStrings[11], encodedStrings[10], ""));
        buttonPanel.add(addButton, encodedStrings[12]);
        buttonPanel.add(editButton);
        buttonPanel.add(copyButton);
        buttonPanel.setBorder(UITools.createButtonsBorder());
        return buttonPanel;
    }

    /**
     * fireTableDataChanged makes the JTable re-read every row and also clears its selection.
     */
    private void refreshTable() {
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    /**
     * Arrays shorter than two characters get their first character XORed with a fixed mask; longer
     * arrays are returned unchanged.
     */
    private static char[] xorToChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 0x6f);
        }
        return charArray;
    }

    // Decodes an XOR-masked string constant.
    private static String xorToString(char[] charArray) {
        // Each character is XORed with a key chosen by its index modulo 5, so index 7 uses the key
        // for remainder 2; the array is changed in place and an interned String is returned.
        for (int i = 0, len = charArray.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 111;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray).intern();
    }

    /**
     * Resource keys and layout constraints, built once when the class is initialized and read by
     * index throughout the panel.
     */
    private static final String[] encodedStrings = {
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars(""))
    };
}
