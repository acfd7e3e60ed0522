/*
 * Builds the Swing tab that shows IP access rules in a single-selection table, with buttons for
 * move, add, edit, delete, import, export and reset. The table model gets this view and reads the
 * package-visible rules list, which setRules sets to the presenter's own list, so the table
 * reflects the presenter's changes after refreshTable. Each button handler either forwards to the
 * IPAccessViewListener set through setController or adjusts the selection. setController must be
 * called before any button is used. Button labels, mnemonics, the resource bundle name and the
 * layout constraints are all read from the strings table by index.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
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
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

public class IPAccessView implements TabItem {
  /**
   * Package-visible and created before initComponents, because initButtons reads the labels and
   * mnemonics from it.
   */
  final Resources resources;
	
  private final JPanel panel;
  private final JTable table;
  private final JButton moveUpButton;
  private final JButton moveDownButton;
  private final JButton addButton;
  private final JButton editButton;
  private final JButton deleteButton;
  private final JButton importButton;
  private final JButton exportButton;
  private final JButton resetButton;
  /**
   * Stored by reference, not copied; it starts as an immutable empty list so the table always has
   * a list before setRules is called.
   */
  List<IPAccessRule> rules;
  private IPAccessViewListener controller;

  public IPAccessView() {
    boolean enabled = IPAccessView.enabled;
    resources = new Resources(strings[22]);
    panel = new JPanel();
    table = new JTable(new IpAccessTableModel(this));
    moveUpButton = new JButton();
    moveDownButton = new JButton();
    addButton = new JButton();
    editButton = new JButton();
    deleteButton = new JButton();
    importButton = new JButton();
    exportButton = new JButton();
    resetButton = new JButton();
    rules = Collections.emptyList();

    initComponents();
    if (enabled) {
      int counter = AbstractEvent.counter;
      counter++;
      AbstractEvent.counter = counter;
    }
  }

  public String getTitle() {
    return resources.getString(strings[25]);
  }

  public JComponent initialize() {
    return panel;
  }

  public void setController(IPAccessViewListener controller) {
    Parameters.assertNotNull(controller);
    this.controller = controller;
  }

  /**
   * The selection-dependent buttons are disabled here because the data has changed; updateButtons
   * turns them on again once a row is selected.
   */
  public void setRules(List<IPAccessRule> rules) {
    this.rules = rules;
    moveUpButton.setEnabled(false);
    moveDownButton.setEnabled(false);
    editButton.setEnabled(false);
    deleteButton.setEnabled(false);
    refreshTable();
  }

  /**
   * The immutable empty list keeps the table empty until the next setRules call.
   */
  public void clear() {
    rules = Collections.emptyList();

    refreshTable();
  }

  /**
   * Does nothing when no row is selected, so the buttons keep their current state. With 3 rules
   * and row 2 selected, Move Up is enabled and Move Down is disabled.
   */
  protected void updateButtons() {
    int currentIndex = table.getSelectedRow();
    if (currentIndex != -1) {
      moveUpButton.setEnabled(currentIndex > 0);
      moveDownButton.setEnabled(currentIndex < rules.size() - 1);
      editButton.setEnabled(true);
      deleteButton.setEnabled(true);
    }
  }

  /**
   * The controller's swap calls setRules, which disables the buttons, so afterwards the moved row
   * is reselected and Move Up is set again: moving from row 1 to row 0 leaves Move Up disabled.
   */
  protected void onMoveUp() {
    int currentIndex = table.getSelectedRow();
    if (currentIndex > 0) {
      controller.moveRuleUp(this, currentIndex);
      table.getSelectionModel().setSelectionInterval(currentIndex - 1, currentIndex - 1);
      moveUpButton.setEnabled(currentIndex - 1 > 0);
    }
  }

  /**
   * With 3 rules and row 0 selected, the rule moves to row 1 and Move Down stays enabled because 1
   * < 2.
   */
  protected void onMoveDown() {
    int currentIndex = table.getSelectedRow();
    if (currentIndex != -1) {
      if (currentIndex < rules.size() - 1) {
        controller.moveRuleDown(this, currentIndex);
        table.getSelectionModel().setSelectionInterval(currentIndex + 1, currentIndex + 1);
        moveDownButton.setEnabled(currentIndex + 1 < rules.size() - 1);
      }
    }
  }

  protected void onAdd() {
    controller.onRulesRefresh(this);
  }

  /**
   * The selected row index is passed along so the presenter can later replace the rule at that
   * same position.
   */
  protected void onEdit() {
    int currentIndex = table.getSelectedRow();
    if (currentIndex != -1) {
      IPAccessRule rule = rules.get(currentIndex);
      controller.onEditRule(this, rule, currentIndex);
    }
  }

  protected void onDelete() {
    int currentIndex = table.getSelectedRow();
    if (currentIndex != -1) {
      IPAccessRule rule = rules.get(currentIndex);
      controller.onDeleteRule(this, rule);
    }
  }

  protected void onImport() {
    controller.onImport(this);
  }

  protected void onExport() {
    controller.onExport(this);
  }

  protected void onReset() {
    controller.onReset(this);
  }

  /**
   * initTable runs before initTexts because the layout wraps the table in a scroll pane; initState
   * then disables the selection-dependent buttons once the listeners are attached.
   */
  private void initComponents() {
    initTable();
    initTexts();
    initButtons();
    initListeners();
    initState();
  }

  private void initTable() {
    configureTable();
  }

  /**
   * Puts the rules panel and the import/export panel in a BorderLayout with a 12-pixel vertical
   * gap; the positions come from the strings table.
   */
  private void initTexts() {
    panel.setLayout(new BorderLayout(0, 12));
    panel.add(createRulesPanel(), strings[24]);
    panel.add(createImportExportPanel(), strings[23]);
  }

  private void initButtons() {
    moveUpButton.setText(resources.getString(strings[18]));
    moveUpButton.setMnemonic(resources.getChar(strings[7]));
    moveDownButton.setText(resources.getString(strings[9]));
    moveDownButton.setMnemonic(resources.getChar(strings[20]));
    UITools.makeSameWidth(moveUpButton, moveDownButton);

    addButton.setText(resources.getString(strings[10]));
    addButton.setMnemonic(resources.getChar(strings[12]));
    editButton.setText(resources.getString(strings[17]));
    editButton.setMnemonic(resources.getChar(strings[21]));
    deleteButton.setText(resources.getString(strings[6]));
    deleteButton.setMnemonic(resources.getChar(strings[16]));
    UITools.makeSameWidth(addButton, editButton, deleteButton);

    importButton.setText(resources.getString(strings[15]));
    importButton.setMnemonic(resources.getChar(strings[11]));
    exportButton.setText(resources.getString(strings[14]));
    exportButton.setMnemonic(resources.getChar(strings[8]));
    resetButton.setText(resources.getString(strings[13]));
    resetButton.setMnemonic(resources.getChar(strings[19]));
    UITools.makeSameWidth(exportButton, resetButton);
  }

  private void initListeners() {
    table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
    table.addMouseListener(new TableMouseListener(this));
    table.addKeyListener(new TableKeyListener(this));
    moveUpButton.addActionListener(new MoveUpListener(this));
    moveDownButton.addActionListener(new MoveDownListener(this));
    addButton.addActionListener(new AddListener(this));
    editButton.addActionListener(new EditListener(this));
    deleteButton.addActionListener(new DeleteListener(this));
    importButton.addActionListener(new ImportListener(this));
    exportButton.addActionListener(new ExportListener(this));
    resetButton.addActionListener(new ResetListener(this));
  }

  private void initState() {
    moveUpButton.setEnabled(false);
    moveDownButton.setEnabled(false);
    editButton.setEnabled(false);
    deleteButton.setEnabled(false);
  }

  /**
   * Assumes the model has at least three columns, because getColumn(2) would throw otherwise;
   * columns 0 and 2 get a narrow preferred width.
   */
  private void configureTable() {
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getTableHeader().setReorderingAllowed(false);
    table.getColumnModel().getColumn(0).setMinWidth(10);
    table.getColumnModel().getColumn(0).setPreferredWidth(10);
    table.getColumnModel().getColumn(2).setMinWidth(10);
    table.getColumnModel().getColumn(2).setPreferredWidth(10);
  }

  private JComponent createRulesPanel() {
    JPanel panel = new JPanel(new BorderLayout(0, 12));
    panel.add(new JScrollPane(table), strings[24]);
    panel.add(createEditButtonsPanel(), strings[23]);
    panel.setBorder(UITools.createDataBorder());
    return panel;
  }

  /**
   * The constraints passed with moveUpButton and addButton set the grouping of the two button sets
   * inside the MigLayout row.
   */
  private JPanel createEditButtonsPanel() {
    JPanel panel = new JPanel(new MigLayout(strings[2], strings[0], ""));
    panel.add(moveUpButton, strings[4]);
    panel.add(moveDownButton);

    panel.add(addButton, strings[5]);
    panel.add(editButton);
    panel.add(deleteButton);
    return panel;
  }

  private JPanel createImportExportPanel() {
    JPanel panel = new JPanel(new MigLayout(strings[2], strings[0], ""));
    panel.add(importButton, strings[1]);

    panel.add(exportButton, strings[3]);
    panel.add(resetButton);

    panel.setBorder(UITools.createButtonsBorder());
    return panel;
  }

  /**
   * Only works while the table's model is an AbstractTableModel; fireTableDataChanged makes the
   * table re-read the rows from the rules list.
   */
  private void refreshTable() {
    ((AbstractTableModel) table.getModel()).fireTableDataChanged();
  }
  public static boolean enabled;


    /**
     * Shared text table, read by index throughout the view for the resource bundle name, resource
     * keys and layout constraints.
     */
    private static final String[] strings = {
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" )),
decrypt(toChars( "" ))
};
private static char[] toChars( String s ) {
  char[] c = s.toCharArray();
  if( c.length < 2 ) c[ 0 ] ^= 62;
  return c;
}

/**
 * XORs each character in place with a key that cycles through five values by position, then
 * interns the result.
 */
private static String decrypt( char[] s ) {
  int key;
  for( int i = 0, j = s.length; i < j; ++i ) {
    switch( i % 5 ) {
    case 0 : key = 28; break;
    case 1 : key = 11; break;
    case 2 : key = 10; break;
    case 3 : key = 72; break;
    default: key = 62; break;
    }
    s[ i ] ^= key;
  }
  return new String( s ).intern();
}
}
