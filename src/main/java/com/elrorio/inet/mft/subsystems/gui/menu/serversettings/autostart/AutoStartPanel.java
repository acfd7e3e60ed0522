/*
 * Shows a domain auto-start table with one row per domain name and its on/off flag, sorted by
 * name, plus Enable and Disable buttons. loadDomains copies the DomainsAutoStart into the entries
 * list of name/flag pairs, which AutoStartTableModel reads directly. Each edit updates both the
 * DomainsAutoStart and the matching pair before refreshing the table. The table, buttons and
 * listeners are built once in the constructor, and getDomains hands the edited object back for
 * saving.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.autostart;

import com.elrorio.inet.mft.DomainsAutoStart;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import net.miginfocom.swing.MigLayout;

public class AutoStartPanel implements TabItem {

    private static final String[] strings = new String[] {
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
    };

    /**
     * Package-private so AutoStartTableModel can look up column titles.
     */
    final Resources resources;

    private final JPanel panel;
    private final JTable table;
    private final JButton enableButton;
    private final JButton disableButton;

    /**
     * Null until loadDomains runs; the edit methods write through to it.
     */
    private DomainsAutoStart domains;

    /**
     * Name/flag pairs in table row order, read directly by AutoStartTableModel, so the table must
     * be refreshed after any change. It starts as an immutable empty list, which gives a table
     * with zero rows.
     */
    List<Pair<String, Boolean>> entries;

    /**
     * The table model is created with this panel so it can read entries and resources.
     */
    public AutoStartPanel() {
    	boolean A = reentryFlag;
        resources = new Resources(strings[0]);
        panel = new JPanel();
        table = new JTable(new AutoStartTableModel(this));
        enableButton = new JButton();
        disableButton = new JButton();
        entries = Collections.emptyList();
        initComponents();
        if (A) {++AbstractEvent.breakRequested;}
    }

    public String getTitle() {
        return resources.getString(strings[1]);
    }

    /**
     * Returns the same panel on every call; no further set-up happens here.
     */
    public JComponent initialize() {
        return panel;
    }

    /**
     * Sorts the list from domains.asList() in place by name, which needs it to be modifiable, then
     * refreshes the table. Both buttons are disabled because the refresh clears any selection.
     */
    public void loadDomains(DomainsAutoStart domains) {
    	boolean A = reentryFlag;
        this.domains = domains;
        entries = this.domains.asList();
        Collections.sort(entries, new DomainNameComparator(this));
        refreshTable();
        enableButton.setEnabled(false);
        disableButton.setEnabled(false);
        if ((AbstractEvent.breakRequested != 0))
        	reentryFlag = !A;
    }

    public DomainsAutoStart getDomains() {
        return domains;
    }

    /**
     * Enables both buttons once a row is selected.
     */
    protected void onSelectionChanged() {
        if (table.getSelectedRow() != -1) {
            enableButton.setEnabled(true);
            disableButton.setEnabled(true);
        }
    }

    /**
     * Flips the selected domain's flag; for example, a row showing true becomes false in both
     * domains and the pair. The view index from getSelectedRow indexes entries directly, which
     * holds because the table has no row sorter. The selection is set again because
     * fireTableDataChanged clears it.
     */
    protected void toggleSelected() {
        int row = table.getSelectedRow();
        if (row == -1) return;
        Pair<String, Boolean> entry = entries.get(row);
        boolean enabled = !entry.second;
        domains.set(entry.first, enabled);
        entry.second = enabled;
        refreshTable();
        table.getSelectionModel().setSelectionInterval(row, row);
    }

    /**
     * Same pattern as toggleSelected but forces the flag to true; with no selection it does
     * nothing.
     */
    protected void enableSelected() {
        int row = table.getSelectedRow();
        if (row != -1) {
            Pair<String, Boolean> entry = entries.get(row);
            domains.set(entry.first, true);
            entry.second = true;
            refreshTable();
            table.getSelectionModel().setSelectionInterval(row, row);
        }
    }

    /**
     * Same pattern again, forcing the flag to false.
     */
    protected void disableSelected() {
        int row = table.getSelectedRow();
        if (row != -1) {
            Pair<String, Boolean> entry = entries.get(row);
            domains.set(entry.first, false);
            entry.second = false;
            refreshTable();
            table.getSelectionModel().setSelectionInterval(row, row);
        }
    }

    /**
     * The buttons start disabled until a row is selected.
     */
    private void initComponents() {
        initResources();
        initPanel();
        initButtons();
        attachListeners();
        disableButtons();
    }

    private void initResources() {
        configureTable();
    }

    /**
     * BorderLayout with a 12-pixel vertical gap; the scrolled table and the button row are placed
     * with the constraints strings[3] and strings[2].
     */
    private void initPanel() {
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(table), strings[3]);
        panel.add(buildButtonPanel(),strings[2]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    /**
     * Labels and mnemonics are looked up in resources by key; both buttons get one width.
     */
    private void initButtons() {
        enableButton.setText(resources.getString(strings[7]));
        enableButton.setMnemonic(resources.getChar(strings[4]));

        disableButton.setText(resources.getString(strings[5]));
        disableButton.setMnemonic(resources.getChar(strings[6]));

        UITools.makeSameWidth(enableButton, disableButton);
    }


    /**
     * Selection changes, mouse and key events on the table, and both buttons are each handled by a
     * listener object holding this panel.
     */
    private void attachListeners() {
        table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
        table.addMouseListener(new TableMouseListener(this));
        table.addKeyListener(new TableKeyListener(this));
        enableButton.addActionListener(new EnableActionListener(this));
        disableButton.addActionListener(new DisableActionListener(this));
    }

    private void disableButtons() {
        enableButton.setEnabled(false);
        disableButton.setEnabled(false);
    }

    /**
     * Single selection keeps every edit to one row, matching getSelectedRow; header reordering is
     * off so the columns stay in model order.
     */
    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JPanel buildButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[10], strings[8], ""));
        buttonPanel.add(enableButton, strings[9]);
        buttonPanel.add(disableButton);
        return buttonPanel;
    }

    /**
     * fireTableDataChanged makes the JTable re-read the row count and all cells from entries, and
     * it clears the selection.
     */
    private void refreshTable() {
        TableModel data = table.getModel();
        ((AutoStartTableModel) data).fireTableDataChanged();
    }
    
    public static boolean reentryFlag = false;
    
    private static char[] toScrambledChars(String s) { char[] chars = s.toCharArray(); if (chars.length < 2) { chars[0] = (char) (chars[0] ^ 19); } return chars; }
    private static String toDecodedString(char[] chars) { for(int i = 0, l = chars.length; i < l; i++) { switch (i % 5) { case 0: chars[i] = (char) (chars[i] ^ 27); break;  case 1: chars[i] = (char) (chars[i] ^ 3); break;  case 2: chars[i] = (char) (chars[i] ^ 86); break;  case 3: chars[i] = (char) (chars[i] ^ 5); break;  default: chars[i] = (char) (chars[i] ^ 19); break; } } return new String(chars).intern(); }
}
