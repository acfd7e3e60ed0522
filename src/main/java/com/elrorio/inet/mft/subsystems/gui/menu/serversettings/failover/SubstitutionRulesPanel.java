/*
 * Shows a list of IP substitution rules as a single-selection table with Add, Edit and Delete
 * buttons, as one tab item. The constructor builds every widget through initComponents. Listener
 * objects attached to the table and buttons call back into onAdd, onEdit, onDelete and
 * updateButtonState. The panel does no editing itself: it forwards each request, with the selected
 * row index, to the RuleActionHandler given to setListener. setRules stores the list in the
 * package-visible rules field and fires a data change on the table model, which was built with a
 * reference to this panel.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

import com.elrorio.inet.mft.IPRuleSubstitutor;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class SubstitutionRulesPanel implements TabItem {

    private static final String[] strings = {
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars(""))};

    /**
     * Loaded from the bundle named by strings[12]; package-visible, so other classes in this
     * package can reach it.
     */
    final Resources resources = new Resources(strings[12]);
    private final JPanel panel = new JPanel();
    /**
     * The model is handed this panel while fields are still being initialized; rules stays null
     * until setRules runs.
     */
    private final RuleTableModel tableModel = new RuleTableModel(this);

    private final JTable table = new JTable(tableModel);
    private final JButton addButton = new JButton();
    private final JButton editButton = new JButton();
    private final JButton deleteButton = new JButton();

    /**
     * Null until setRules is called; setRules rejects null, so once set it is never null again.
     */
    List<IPRuleSubstitutor.SubstitutionRule> rules;
    /**
     * Null until setListener runs; onAdd dereferences it without a check, so setListener must come
     * before any Add action.
     */
    private RuleActionHandler listener;

    public SubstitutionRulesPanel() {
        initComponents();
    }

    public String getTitle() {
        return resources.getString(strings[3]);
    }

    @Override
    public JComponent initialize() {
        return panel;
    }

    public void setListener(RuleActionHandler listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }
    /**
     * The list reference itself is stored. fireTableDataChanged makes the JTable ask the model
     * again for row count and cell values.
     */
    public void setRules(List<IPRuleSubstitutor.SubstitutionRule> rules) {
        Parameters.assertNotNull(rules);
        this.rules = rules;
        tableModel.fireTableDataChanged();
    }

    /**
     * JTable returns -1 when no row is selected.
     */
    public int getSelectedRow() {
        return table.getSelectedRow();
    }
    protected void onAdd() {
        listener.onAddRequested(this);
    }
    protected void onEdit() {
        // With no row selected, onEdit and onDelete do nothing, so the handler always receives a
        // valid row index.
        if (hasSelection()) listener.editRule(this, getSelectedRow());
    }
    protected void onDelete() {
        if (hasSelection()) listener.confirmRemoveRule(this, getSelectedRow());
    }

    /**
     * Edit and Delete are enabled exactly when a row is selected; Add is never disabled here.
     */
    protected void updateButtonState() {
        boolean selected = (getSelectedRow() != -1);
        editButton.setEnabled(selected);
        deleteButton.setEnabled(selected);
    }

    /**
     * The table is configured before layout wraps it in a scroll pane. The buttons are disabled
     * last because no row is selected at startup.
     */
    private void initComponents() {
        configureTable();
        layoutPanels();
        setButtonTexts();
        registerListeners();
        disableEditButtons();
    }

    private void configureTable() {
        configureTableSelection();
    }

    private void layoutPanels() {
        panel.setLayout(new BorderLayout(0, 0));
        // strings[5] and strings[4] are the BorderLayout region names for the table area and the
        // button row.
        panel.add(createTablePanel(), strings[5]);
        panel.add(createButtonPanel(), strings[4]);
    }

    private void setButtonTexts() {
        addButton.setText(resources.getString(strings[6]));
        addButton.setMnemonic(resources.getChar(strings[10]));
        editButton.setText(resources.getString(strings[7]));
        editButton.setMnemonic(resources.getChar(strings[9]));
        deleteButton.setText(resources.getString(strings[11]));
        deleteButton.setMnemonic(resources.getChar(strings[8]));
        // Runs after the texts are set, so the shared width fits the longest final label.
        UITools.makeSameWidth(addButton, editButton, deleteButton);
    }

    private void registerListeners() {
        table.getSelectionModel().addListSelectionListener(new RuleSelectionListener(this));
        table.addMouseListener(new RuleTableMouseListener(this));
        table.addKeyListener(new RuleTableKeyListener(this));
        addButton.addActionListener(new AddRuleListener(this));
        editButton.addActionListener(new EditRuleListener(this));
        deleteButton.addActionListener(new DeleteRuleListener(this));
    }

    private void disableEditButtons() {
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    private void configureTableSelection() {
        // Single selection ensures getSelectedRow identifies the one rule an action applies to;
        // fixed column order keeps columns where the model puts them.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        configureTableSelection();
        panel.add(new JScrollPane(table), strings[5]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // The MigLayout layout and column constraints come from strings[1] and strings[2]; the Add
        // button takes the cell constraint in strings[0].
        JPanel panel = new JPanel(new MigLayout(strings[1], strings[2], ""));
        panel.add(addButton, strings[0]);
        panel.add(editButton);
        panel.add(deleteButton);
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    private boolean hasSelection() {
        // Any index of 0 or more counts as a selection; -1 means none.
        return getSelectedRow() > -1;
    }

    public static int counter = 0;


    // XOR-decodes an obfuscated string constant
    private static char[] xorChars(String value){
        // A one-character value gets an extra XOR with 0x24 before decode applies its positional
        // key; longer values pass through unchanged.
        char[] me = value.toCharArray();
        if(me.length < 2){
            me[0] = (char)(me[0] ^ 0x24);
        }
        return me;
    }

    private static String decode(char[] value) {
        // The key depends on index % 5, giving 89, 47, 89, 51, 36 and then repeating; for example
        // index 7 gives 7 % 5 = 2, so key 89. The array is changed in place.
        for(int index = 0; index < value.length; index++){
            int xorvalue;
            switch (index % 5) {
                case 0:
                    xorvalue = 89;
                    break;
                case 1:
                    xorvalue = 47;
                    break;
                case 2:
                    xorvalue = 89;
                    break;
                case 3:
                    xorvalue = 51;
                    break;
                default:
                    xorvalue = 36;
                    break;
            }
            value[index] = (char)(value[index] ^ xorvalue);
        }

        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(value).intern();
    }
}
