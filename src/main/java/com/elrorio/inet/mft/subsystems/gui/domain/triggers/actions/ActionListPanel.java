/*
 * Shows an ordered list of ActionContext entries in a single-selection table with buttons to move,
 * edit, view and remove entries, and sends each request to an ActionListListener, which does the
 * actual change. Data arrives through setContexts and setDisplayNames; the table model is given
 * this panel, and refreshTable makes it fire a full data-changed event. Selection changes drive
 * updateButtons. moveUp and moveDown move the selection after the listener call so it follows the
 * moved row. setListener must be called before any request method runs, since they use the
 * listener without a check. Labels come from a decoded string table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.subsystems.gui.domain.WizardPage;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

public class ActionListPanel implements WizardPage {

    /*
        Members
     */

    final Resources resources;
    private final JPanel rootPanel;
    private final JLabel titleLabel;
    private final JTable table;
    private final JButton moveUpButton;
    private final JButton moveDownButton;
    private final JButton editButton;
    private final JButton viewButton;
    private final JButton removeButton;

    /**
     * The list given to setContexts is stored by reference, not copied; updateButtons, moveDown
     * and edit check against its current size and contents.
     */
    List<ActionContext> contexts;
    Map<Class, String> displayNames;

    private ActionListListener listener;

    private static final String[] labels = {decodeChars(toChars("")),
            decodeChars(toChars("")),
            decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars(""))};

    /*
        Constructor
     */

    public ActionListPanel() {
    	// The flag is read once at construction; when it is set, a shared static counter on
    	// AbstractEvent is increased by one after the panel is built.
    	final boolean breakEvent = ActionFlags.countEvents;
        resources = new Resources(labels[18]);
        rootPanel = new JPanel();
        titleLabel = new JLabel();
        // The model gets this panel and a null second argument.
        table = new JTable(new ActionTableModel(this, null));
        moveUpButton = new JButton();
        moveDownButton = new JButton();
        editButton = new JButton();
        viewButton = new JButton();
        removeButton = new JButton();
        // Empty immutable defaults, the same values clear restores, so the table has valid data
        // before setContexts is called.
        contexts = Collections.emptyList();
        displayNames = Collections.emptyMap();
        init();
        if (breakEvent) {
            int count = AbstractEvent.count;
            count++;
            AbstractEvent.count = count;
        }
    }

	/*
		DomainTab implementation
	 */

    public String getTitle() {
        return labels[17];
    }

    public JComponent getComponent() {
        return rootPanel;
    }

	/*
		Model
	 */

    public void setListener(ActionListListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public void setDisplayNames(Map<Class, String> displayNames) {
        Parameters.assertNotNull(displayNames);
        this.displayNames = displayNames;
    }

    public void setContexts(List<ActionContext> contexts) {
        Parameters.assertNotNull(contexts);
        this.contexts = contexts;
        // New data resets the selection-dependent buttons; editButton is never disabled anywhere
        // in this class.
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        viewButton.setEnabled(false);
        removeButton.setEnabled(false);
        // Runs after both fields are updated, so the model reads the new list.
        refreshTable();
    }

    public void clear() {
        // Unlike setContexts, this leaves button states unchanged.
        contexts = Collections.emptyList();
        displayNames = Collections.emptyMap();
        refreshTable();
    }

	/*
	    Actions
	 */

    protected void updateButtons() {
        int index = table.getSelectedRow();
        // With no selection (-1), every button keeps its previous state. With 4 rows, index 0
        // disables Up and enables Down, and index 3 does the reverse.
        if (index != -1) {
            moveUpButton.setEnabled(index > 0);
            moveDownButton.setEnabled(index < contexts.size() -1);
            viewButton.setEnabled(true);
            removeButton.setEnabled(true);
        }
    }

    protected void moveUp() {
        int index = table.getSelectedRow();
        // The selection moves after the listener call so it lands on the row's new position; for
        // example, index 2 moves to row 1, and Up stays enabled because 1 > 0.
        if (index > 0) {
            listener.moveUpRequested(this, index);
            table.getSelectionModel().setSelectionInterval(index - 1, index - 1);
            moveUpButton.setEnabled(index - 1 > 0);
        }
    }

    protected void moveDown() {
        int index = table.getSelectedRow();
        // Checks both ends: no selection, and the last row, which cannot move down.
        if (index != -1 && index < contexts.size() - 1) {
            listener.moveDownRequested(this, index);
            table.getSelectionModel().setSelectionInterval(index + 1, index + 1);
            // For example, with 5 rows and index 3 the selection moves to 4, and Down is disabled
            // because 4 < 4 is false.
            moveDownButton.setEnabled(index + 1 < contexts.size() - 1);
        }
    }

    protected void add() {
        listener.addRequested(this);
    }

    protected void edit() {
        int index = table.getSelectedRow();
        if (index != -1) {
            // Assumes the table row index equals the list index; no sorter is installed on the
            // table, so the two match.
            final ActionContext context = contexts.get(index);
            listener.editRequested(this, context, index);
        }
    }

    protected void view() {
        int index = table.getSelectedRow();
        if (index != -1) {
            // Sends the selected context to the listener's removeRequested.
            listener.removeRequested(this, contexts.get(index));
        }
    }

    private void init() {
        // The table is configured before initLayout wraps it in a scroll pane, and
        // initButtonStates runs last so the buttons start disabled.
        initTable();
        initLayout();
        initLabels();
        initListeners();
        initButtonStates();
    }

    private void initTable() {
        configureTable();
    }

    private void initLayout() {
        rootPanel.setLayout(new BorderLayout(0, 0));
        rootPanel.add(buildHeader(), labels[12]);
        rootPanel.add(buildContent(), labels[11]);
    }

    private void initLabels() {
        titleLabel.setText(resources.getString(labels[2]));
        moveUpButton.setText(resources.getString(labels[8]));
        moveUpButton.setMnemonic(resources.getChar(labels[3]));
        moveDownButton.setText(resources.getString(labels[0]));
        moveDownButton.setMnemonic(resources.getChar(labels[10]));
        UITools.makeSameWidth(moveUpButton, moveDownButton);
        editButton.setText(resources.getString(labels[4]));
        editButton.setMnemonic(resources.getChar(labels[6]));
        viewButton.setText(resources.getString(labels[9]));
        viewButton.setMnemonic(resources.getChar(labels[5]));
        removeButton.setText(resources.getString(labels[7]));
        removeButton.setMnemonic(resources.getChar(labels[1]));
        UITools.makeSameWidth(editButton, viewButton, removeButton);
    }

    private void initListeners() {
        table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
        table.addMouseListener(new TableMouseListener(this));
        table.addKeyListener(new TableKeyListener(this));
        moveUpButton.addActionListener(new MoveUpButtonListener(this));
        moveDownButton.addActionListener(new MoveDownButtonListener(this));
        editButton.addActionListener(new EditButtonListener(this));
        viewButton.addActionListener(new ViewButtonListener(this));
        removeButton.addActionListener(new RemoveButtonListener(this));
    }

    private void initButtonStates() {
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        viewButton.setEnabled(false);
        removeButton.setEnabled(false);
    }

    private void configureTable() {
        // With single selection, getSelectedRow is the only selected row, which every action
        // method relies on.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Stops users from dragging columns into a new order.
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JPanel buildHeader() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(titleLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JComponent buildContent() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        // The scroll pane gives the table its column header and scrolling.
        panel.add(new JScrollPane(table), labels[11]);
        panel.add(buildButtons(), labels[19]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel buildButtons() {
        // The layout and column constraints come from the table, with empty row constraints.
        JPanel panel = new JPanel(new MigLayout(labels[16], labels[15], ""));
        panel.add(moveUpButton, labels[13]);
        panel.add(moveDownButton);
        panel.add(editButton, labels[14]);
        panel.add(viewButton);
        panel.add(removeButton);
        return panel;
    }

    /**
     * Tells the JTable that all rows may have changed, so it reloads them from the model.
     */
    private void refreshTable() {
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    /*
        String table decoding
     */

    private static char[] toChars(String s) {
        // Arrays of two or more characters are returned unchanged; only a shorter array has its
        // first character XOR-ed with 'F'.
        char[] chars = s.toCharArray();
        int i;
        if (chars.length < (i = 2)) {
            char c = chars[0];
            i = 'F';
            chars[0] = (char) (c ^ i);
        }
        return chars;
    }

     /**
      * Decodes in place by XOR-ing each character with a five-character key cycled by position
      * modulo 5; for example, index 6 gives 6 % 5 = 1, so that character is XOR-ed with 'M'.
      */
     private static String decodeChars(char[] chars) {
            char c;
            char[] result = chars;
            int i = 0;
            int j = result.length;
            for (; j > i; i++) {
                char current = result[i];
                switch (i % 5) {
                    case 0: {
                        c = 'j';
                        break;
                    }
                    case 1: {
                        c = 'M';
                        break;
                    }
                    case 2: {
                        c = '\f';
                        break;
                    }
                    case 3: {
                        c = '[';
                        break;
                    }
                    default: {
                        c = 'F';
                        break;
                    }
                }
                result[i] = (char) (current ^ c);
            }
            // Interning makes equal decoded strings share one instance.
            return new String(result).intern();
        }
    }
