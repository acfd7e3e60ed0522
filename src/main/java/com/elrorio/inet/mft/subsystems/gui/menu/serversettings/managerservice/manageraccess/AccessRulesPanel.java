/*
 * A Swing tab that edits two groups of management-access settings: authentication limits, and an
 * ordered table of IP access rules with buttons to move, add, edit and delete them. Each limit is
 * a checkbox with one or two spinners, and the getters and setters convert between spinner units
 * and milliseconds, using null when the checkbox is off. The panel never changes the rule list
 * itself. Each button passes the selected row to the EvalException controller given to
 * setListener. The controller changes the list and hands it back through setRules, which refreshes
 * the table.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class AccessRulesPanel implements TabItem {

    /**
     * MILLIS_PER_MINUTE scales the maximum-authentication-timeout spinner, which counts minutes.
     * MILLIS_PER_SECOND scales the authentication-timeout spinner, which counts seconds.
     */
    private static final long MILLIS_PER_MINUTE = 60L * 1000L;
    private static final long MILLIS_PER_SECOND = 1000L;

    final Resources resources;
    private final JPanel mainPanel;
    private final JCheckBox authTimeoutCheckBox;
    private final IntegerSpinner authTimeoutSpinner;
    private final JLabel authTimeoutLabel;
    private final JCheckBox maxAttemptsCheckBox;
    private final IntegerSpinner maxAttemptsSpinner;
    private final JLabel maxAttemptsLabel;
    private final IntegerSpinner maxAuthTimeoutSpinner;
    private final JLabel maxAuthTimeoutLabel;
    private final JTable rulesTable;
    private final JButton moveUpButton;
    private final JButton moveDownButton;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton deleteButton;
    /**
     * Starts as an empty list so that size() in updateButtonStates and moveDown works before
     * setRules is called. After that it holds the list reference passed to setRules, and table row
     * indexes are used directly as indexes into it.
     */
    List<IPAccessRule> rules;
    /**
     * The action methods call this without a null check, so setListener must run before any button
     * can fire.
     */
    private EvalException controller;

    public static int loopBreakFlag;
    public static int checkCounter;

    /**
     * Built once when the class loads. Index 0 names the Resources bundle. Other entries are used
     * as resource keys and as layout constraint strings.
     */
    private static final String[] resourceKeys;
    static {
        resourceKeys = new String[] {
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
        };
    }

    /**
     * Creates every widget first, because initComponents lays them out, labels them and wires
     * them, and expects all fields to be set.
     */
    public AccessRulesPanel() {
        int flag = loopBreakFlag;
        resources = new Resources(resourceKeys[0]);
        mainPanel = new JPanel();
        authTimeoutCheckBox = new JCheckBox();
        authTimeoutSpinner = new IntegerSpinner(1L, 10L, 1L, 1L);
        authTimeoutLabel = new JLabel();
        maxAttemptsCheckBox = new JCheckBox();
        // Its last argument, 3, matches the fallback that setMaxAuthenticationAttempts uses when
        // given null.
        maxAttemptsSpinner = new IntegerSpinner(1L, 10L, 1L, 3L);
        maxAttemptsLabel = new JLabel();
        maxAuthTimeoutSpinner = new IntegerSpinner(1L, 10L, 1L, 1L);
        maxAuthTimeoutLabel = new JLabel();
        // The table model is given this panel, which it can use to reach the panel's state.
        rulesTable = new JTable(new AccessRuleTableModel(this));
        moveUpButton = new JButton();
        moveDownButton = new JButton();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        rules = Collections.emptyList();
        initComponents();
        if (flag != 0) {
            int count = AbstractEvent.breakRequested;
            count++;
            AbstractEvent.breakRequested = count;
        }
    }

    public String getTitle() {
        return resources.getString(resourceKeys[29]);
    }

    public JComponent initialize() {
        return mainPanel;
    }

    public void setListener(EvalException controller) {
        Parameters.assertNotNull(controller);
        this.controller = controller;
    }

    /**
     * Stores the reference rather than copying it, so later in-place changes by the controller
     * show up after the next refreshTable.
     */
    public void setRules(List<IPAccessRule> rules) {
        this.rules = rules;
        refreshTable();
    }

    /**
     * Returns null when the checkbox is cleared. Otherwise it converts seconds to milliseconds: a
     * spinner value of 5 gives 5000.
     */
    public Long getAuthenticationTimeout() {
        final Long aLong = authTimeoutCheckBox.isSelected() ? authTimeoutSpinner.getLongValue() * MILLIS_PER_SECOND : null;
        return aLong;
    }

    /**
     * Null clears the checkbox and resets the spinner to 1. Otherwise milliseconds become whole
     * seconds by integer division: 90000 shows 90, and 1500 shows 1.
     */
    public void setAuthenticationTimeout(Long authenticationTimeout) {
        final boolean selected = authenticationTimeout != null;
        authTimeoutCheckBox.setSelected(selected);
        authTimeoutSpinner.setLongValue(authenticationTimeout != null ? authenticationTimeout / MILLIS_PER_SECOND : 1L);
    }

    public Integer getMaxAuthenticationAttempts() {
        return maxAttemptsCheckBox.isSelected() ? maxAttemptsSpinner.getIntValue() : null;
    }

    /**
     * When given null, the checkbox is cleared and the spinner falls back to 3.
     */
    public void setMaxAuthenticationAttempts(Integer maxAuthenticationAttempts) {
        final boolean selected = maxAuthenticationAttempts != null;
        maxAttemptsCheckBox.setSelected(selected);
        maxAttemptsSpinner.setIntValue(maxAuthenticationAttempts != null ? maxAuthenticationAttempts : 3);
    }

    /**
     * Reads the max-attempts checkbox, because bindListeners ties it to both spinners. A spinner
     * value of 3 minutes returns 180000, and a cleared checkbox returns null.
     */
    public Long getMaxAuthenticationTimeout() {
        return maxAttemptsCheckBox.isSelected() ? maxAuthTimeoutSpinner.getLongValue() * MILLIS_PER_MINUTE : null;
    }

    /**
     * Leaves the checkbox alone; its state comes from setMaxAuthenticationAttempts. Milliseconds
     * become whole minutes: 120000 shows 2, and null shows 1.
     */
    public void setMaxAuthenticationTimeout(Long maxAuthenticationTimeout) {
        maxAuthTimeoutSpinner.setLongValue(maxAuthenticationTimeout != null ? maxAuthenticationTimeout / MILLIS_PER_MINUTE : 1L);
    }

    /**
     * Example with four rules: selecting row 0 disables Move Up, and selecting row 3 disables Move
     * Down because 3 < 3 is false. Edit and Delete are enabled for any selected row.
     */
    protected void updateButtonStates() {
        int indexSelected = rulesTable.getSelectedRow();
        if (indexSelected != -1) {
            moveUpButton.setEnabled(indexSelected > 0);
            moveDownButton.setEnabled(indexSelected < (rules.size() - 1));
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }

    /**
     * The controller swaps the rule with the one above it. The selection then moves up one row so
     * the same rule stays selected: selecting row 2 leaves row 1 selected.
     */
    protected void moveUp() {
        int indexSelected = rulesTable.getSelectedRow();
        if (indexSelected > 0) {
            controller.moveUp(indexSelected);
            rulesTable.getSelectionModel().setSelectionInterval(indexSelected - 1, indexSelected - 1);
        }
    }

    /**
     * The bounds check mirrors the controller's need for a following element. Selecting row 1 of
     * four swaps rows 1 and 2, and row 2 is then selected.
     */
    protected void moveDown() {
        int indexSelected = rulesTable.getSelectedRow();
        if ((indexSelected != -1) && indexSelected < (rules.size() - 1)) {
            controller.moveDown(indexSelected);
            rulesTable.getSelectionModel().setSelectionInterval(indexSelected + 1, indexSelected + 1);
        }
    }

    protected void addRule() {
        controller.addRule();
    }

    /**
     * Hands the rule and its index to the controller, which keeps the index so it can replace that
     * element when the edit is confirmed.
     */
    protected void editRule() {
        int indexSelected = rulesTable.getSelectedRow();
        if (indexSelected != -1) {
            IPAccessRule rule = rules.get(indexSelected);
            controller.editRule(rule, indexSelected);
        }
    }

    /**
     * Only passes the rule on; the controller asks for confirmation before anything is removed.
     */
    protected void deleteRule() {
        int indexSelected = rulesTable.getSelectedRow();
        if (indexSelected != -1) {
            IPAccessRule rule = rules.get(indexSelected);
            controller.deleteRule(rule);
        }
    }

    /**
     * configureTable comes first because its column setup needs the table built in the
     * constructor. disableButtons comes last, so move, edit and delete start disabled until a row
     * is selected.
     */
    private void initComponents() {
        configureTable();
        buildLayout();
        applyTexts();
        bindListeners();
        disableButtons();
    }

    private void configureTable() {
        configureColumns();
    }

    /**
     * Both sub-panels share one BorderLayout with a 12-pixel vertical gap. Their region
     * constraints are taken from resourceKeys.
     */
    private void buildLayout() {
        mainPanel.setLayout(new BorderLayout(0, 12));
        mainPanel.add(buildAuthenticationPanel(), resourceKeys[2]);
        mainPanel.add(buildRulesPanel(), resourceKeys[1]);
        mainPanel.setBorder(UITools.createRecommendedBorder());
    }

    private void applyTexts() {
        authTimeoutCheckBox.setText(resources.getString(resourceKeys[8]));
        authTimeoutLabel.setText(resources.getString(resourceKeys[13]));

        maxAttemptsCheckBox.setText(resources.getString(resourceKeys[5]));
        maxAttemptsLabel.setText(resources.getString(resourceKeys[7]));
        maxAuthTimeoutLabel.setText(resources.getString(resourceKeys[9]));

        moveUpButton.setText(resources.getString(resourceKeys[17]));
        moveUpButton.setMnemonic(resources.getChar(resourceKeys[16]));
        moveDownButton.setText(resources.getString(resourceKeys[12]));
        moveDownButton.setMnemonic(resources.getChar(resourceKeys[15]));
        // Each button group is given a common width after its texts are set, since the widths
        // depend on the text.
        UITools.makeSameWidth(moveUpButton, moveDownButton);

        addButton.setText(resources.getString(resourceKeys[3]));
        addButton.setMnemonic(resources.getChar(resourceKeys[11]));
        editButton.setText(resources.getString(resourceKeys[14]));
        editButton.setMnemonic(resources.getChar(resourceKeys[6]));
        deleteButton.setText(resources.getString(resourceKeys[4]));
        deleteButton.setMnemonic(resources.getChar(resourceKeys[10]));
        UITools.makeSameWidth(addButton, editButton, deleteButton);
    }

    /**
     * Enabler ties each checkbox to its spinners. The max-attempts checkbox governs both the
     * attempts spinner and the maximum-timeout spinner. The selection, mouse and key listeners
     * each receive this panel.
     */
    private void bindListeners() {
        Enabler.bind(authTimeoutCheckBox, authTimeoutSpinner);
        Enabler.bind(maxAttemptsCheckBox, maxAttemptsSpinner, maxAuthTimeoutSpinner);
        rulesTable.getSelectionModel().addListSelectionListener(new AccessRulesPanelAccessor(this));
        rulesTable.addMouseListener(new SpaceKeyTriggerAdapter(this));
        rulesTable.addKeyListener(new SpaceKeyClearAdapter(this));
        moveUpButton.addActionListener(new MoveUpAction(this));
        moveDownButton.addActionListener(new MoveDownAction(this));
        addButton.addActionListener(new AddRuleAction(this));
        editButton.addActionListener(new EditRuleAction(this));
        deleteButton.addActionListener(new DeleteRuleAction(this));
    }

    /**
     * Buttons that need a selected row start disabled. Add stays enabled because it needs no
     * selection.
     */
    private void disableButtons() {
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    /**
     * Single selection means getSelectedRow names the only selected rule. The model must have at
     * least three columns, because columns 0 and 2 are fetched by index.
     */
    private void configureColumns() {
        rulesTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rulesTable.getTableHeader().setReorderingAllowed(false);
        rulesTable.getColumnModel().getColumn(0).setMinWidth(10);
        rulesTable.getColumnModel().getColumn(0).setPreferredWidth(10);
        rulesTable.getColumnModel().getColumn(2).setMinWidth(10);
        rulesTable.getColumnModel().getColumn(2).setPreferredWidth(10);
    }

    /**
     * The maximum-timeout spinner and its label follow the attempts row in the same MigLayout
     * grid. The layout, column and row constraints all come from resourceKeys.
     */
    private Component buildAuthenticationPanel() {
        JPanel panel = new JPanel(new MigLayout(resourceKeys[21], resourceKeys[24], resourceKeys[26]));
        panel.add(authTimeoutCheckBox);
        panel.add(authTimeoutSpinner, resourceKeys[25]);
        panel.add(authTimeoutLabel, resourceKeys[23]);
        panel.add(maxAttemptsCheckBox);
        panel.add(maxAttemptsSpinner, resourceKeys[28]);
        panel.add(maxAttemptsLabel);

        panel.add(maxAuthTimeoutSpinner, resourceKeys[27]);
        panel.add(maxAuthTimeoutLabel, resourceKeys[23]);
        return panel;
    }

    private JComponent buildRulesPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(new JScrollPane(rulesTable), resourceKeys[1]);
        panel.add(buildButtonPanel(), resourceKeys[18]);
        return panel;
    }

    /**
     * The MigLayout constraints come from resourceKeys. The add and move-up buttons carry their
     * own constraints, and the rest are placed with defaults.
     */
    private JPanel buildButtonPanel() {
        JPanel rightPanel = new JPanel(new MigLayout(resourceKeys[21], resourceKeys[19], ""));
        rightPanel.add(moveUpButton, resourceKeys[22]);
        rightPanel.add(moveDownButton);
        rightPanel.add(addButton, resourceKeys[20]);
        rightPanel.add(editButton);
        rightPanel.add(deleteButton);
        return rightPanel;
    }

    /**
     * fireTableDataChanged makes the JTable read every row from its model again. The cast holds
     * because the constructor installs an AccessRuleTableModel.
     */
    private void refreshTable() {
        ((AccessRuleTableModel)rulesTable.getModel()).fireTableDataChanged();
    }

    /**
     * A single-character input gets its first character XORed with one more constant before
     * decodeString runs.
     */
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x68;

        return chars;
    }

    /**
     * XORs each character with one of the key values chosen by its position modulo 5. The result
     * is interned, so equal keys share one String.
     */
    private static String decodeString(char[] characters) {
        char[] chars = characters;
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? 117 : i % 5 == 1 ? 3 : i % 5 == 2 ? 85 : i % 5 == 3 ? 104 : 104;
        }

        return new String(chars).intern();
    }
}
