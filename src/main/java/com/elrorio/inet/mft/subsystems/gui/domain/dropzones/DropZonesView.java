/*
 * Shows a domain's drop zones in a single-selection sortable table with New, Edit, Copy and Delete
 * buttons on a tab panel. The controller hands a list to setZones, which keeps it by reference,
 * sorts it and redraws; button events turn the selected row into an element of that list and
 * report it to the handler set by setHandler. reset empties the table and the sort state. Labels,
 * mnemonics, layout constraints and the resource source come from the STRINGS array, unmasked by
 * decode when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DropZoneDescriptor;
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
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class DropZonesView implements TabItem {

  /**
   * Resource lookup for button labels, mnemonics and the tab title, created from a STRINGS entry.
   */
  final Resources resources;
  private final JPanel panel;
  private final JTable table;
  private final JButton newButton;
  private final JButton editButton;
  private final JButton deleteButton;
  private final JButton copyButton;
  private final TableSorter<DropZoneDescriptor> sorter;
  /**
   * The list currently shown; replaced by setZones and reset, and read by index from the selected
   * table row.
   */
  List<DropZoneDescriptor> zones;
  /**
   * Null until setHandler runs; the click hooks call it without a check, so setHandler must come
   * before any button use.
   */
  DropZonesHandler controller;

  // Masked string constants, unmasked when the class loads.
  private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")), decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")), decode(toChars("")),
    decode(toChars(""))};

  public DropZonesView() {
    panel = new JPanel();
    // resources, the table and the buttons are all created before initComponents, which reads
    // labels and mnemonics and wires these components.
    resources = new Resources(STRINGS[11]);
    table = new JTable(new DropZoneTableModel(this));
    // Sorting entries are registered only for column indexes 0, 1 and 4; the other columns have
    // none.
    sorter = new TableSorter<DropZoneDescriptor>(
      TableSorter.Entry.defaultEntry(0, new FirstColumnValue(null), new FirstColumnComparator(null)),
      TableSorter.Entry.defaultEntry(1, new SecondColumnValue(null), new SecondColumnComparator(null)),
      TableSorter.Entry.defaultEntry(4, new FifthColumnValue(null), new FifthColumnComparator(null))
    );
    // Starts with an immutable empty list so the table has rows to query before the first
    // setZones.
    zones = Collections.emptyList();
    newButton = new JButton();
    editButton = new JButton();
    deleteButton = new JButton();
    copyButton = new JButton();
    initComponents();
  }

  public String getTitle() {
    return resources.getString(STRINGS[2]);
  }

  public JComponent initialize() {
    return panel;
  }

  public void setHandler(DropZonesHandler controller) {
    Parameters.assertNotNull(controller);
    this.controller = controller;
  }

  public void setZones(List<DropZoneDescriptor> zones) {
    Parameters.assertNotNull(zones);
    this.zones = zones;
    // The list is kept by reference and sorted through the sorter before the table is redrawn.
    sorter.sort(this.zones);
    refreshTable();
    // fireTableDataChanged clears the JTable selection, so the row-dependent buttons are disabled
    // to match.
    copyButton.setEnabled(false);
    editButton.setEnabled(false);
    deleteButton.setEnabled(false);
  }

  public void reset() {
    // Clears the sorter state and swaps in an immutable empty list, dropping the reference to the
    // controller's list.
    sorter.reset();
    zones = Collections.emptyList();
    refreshTable();
  }

  protected void onHeaderClicked(MouseEvent event) {
    // The clicked header column is sorted through TableSorter, then the table is redrawn.
    TableSorter.sortClickedColumn(sorter, zones, event);
    refreshTable();
  }

  protected void onSelectionChanged() {
    int selectedRow = table.getSelectedRow();
    // A value of -1 means no row; buttons are only enabled here, while disabling is left to
    // setZones and disableActions.
    if (selectedRow != -1) {
      copyButton.setEnabled(true);
      editButton.setEnabled(true);
      deleteButton.setEnabled(true);
    }
  }

  protected void onCopyClicked() {
    int selectedRow = table.getSelectedRow();
    if (selectedRow != -1) {
      // The table row is used directly as an index into zones, so the table must list zones in the
      // same order as the list.
      DropZoneDescriptor zone = zones.get(selectedRow);
      controller.onCopy(this, zone);
    }
  }

  protected void onNewClicked() {
    controller.onNew(this);
  }

  protected void onEditClicked() {
    int selectedRow = table.getSelectedRow();
    if (selectedRow != -1) {
      DropZoneDescriptor zone = zones.get(selectedRow);
      // The row index is passed on so the controller can later replace that same position after
      // editing.
      controller.onEdit(this, zone, selectedRow);
    }
  }

  protected void onDeleteClicked() {
    int selectedRow = table.getSelectedRow();
    if (selectedRow != -1) {
      DropZoneDescriptor zone = zones.get(selectedRow);
      controller.onDelete(this, zone);
    }
  }

  private void initComponents() {
    // The table is configured and laid out first, then the buttons get their labels, then
    // listeners are added, and finally the row-dependent buttons start disabled.
    initSorting();
    buildLayout();
    configureButtons();
    registerListeners();
    disableActions();
  }

  private void initSorting() {
    configureTable();
  }

  private void buildLayout() {
    panel.setLayout(new BorderLayout(0, 0));
    panel.add(createTablePanel(), STRINGS[1]);
    panel.add(createButtonPanel(), STRINGS[0]);
  }

  private void configureButtons() {
    newButton.setText(resources.getString(STRINGS[8]));
    newButton.setMnemonic(resources.getChar(STRINGS[6]));
    editButton.setText(resources.getString(STRINGS[4]));
    editButton.setMnemonic(resources.getChar(STRINGS[10]));
    deleteButton.setText(resources.getString(STRINGS[7]));
    deleteButton.setMnemonic(resources.getChar(STRINGS[9]));
    copyButton.setText(resources.getString(STRINGS[5]));
    copyButton.setMnemonic(resources.getChar(STRINGS[3]));
    // Gives the four buttons one common width via UITools.
    UITools.makeSameWidth(newButton, editButton, copyButton, deleteButton);
  }

  private void registerListeners() {
    table.getTableHeader().addMouseListener(new DropZonesPanelAccessor(this));
    table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
    table.addMouseListener(new TableMouseListener(this));
    table.addKeyListener(new TableKeyListener(this));
    copyButton.addActionListener(new DeleteClickListener(this));
    newButton.addActionListener(new CopyClickListener(this));
    editButton.addActionListener(new NewClickListener(this));
    deleteButton.addActionListener(new EditClickListener(this));
  }

  private void disableActions() {
    copyButton.setEnabled(false);
    editButton.setEnabled(false);
    deleteButton.setEnabled(false);
  }

  private void configureTable() {
    // Single selection ensures getSelectedRow identifies the only chosen zone.
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getTableHeader().setReorderingAllowed(false);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    TableSorter.HeaderRenderer.bind(table, sorter);
    TableColumnModel columnModel = table.getColumnModel();
    // Preferred widths are set for columns 0, 2, 3 and 5, so the model must expose at least six
    // columns; with AUTO_RESIZE_OFF these widths are kept and the scroll pane scrolls
    // horizontally.
    columnModel.getColumn(0).setPreferredWidth(100);
    columnModel.getColumn(2).setPreferredWidth(150);
    columnModel.getColumn(3).setPreferredWidth(150);
    columnModel.getColumn(5).setPreferredWidth(100);
  }

  private JComponent createTablePanel() {
    JPanel panel = new JPanel(new BorderLayout(0, 0));
    panel.add(new JScrollPane(table), STRINGS[1]);
    panel.setBorder(UITools.createRecommendedBorder());
    return panel;
  }

  private JPanel createButtonPanel() {
    JPanel panel = new JPanel(new MigLayout(STRINGS[12], STRINGS[14], ""));
    panel.add(newButton, STRINGS[13]);
    panel.add(editButton);
    panel.add(copyButton);
    panel.add(deleteButton);
    panel.setBorder(UITools.createButtonsBorder());
    return panel;
  }

  /**
   * Relies on the table's model being an AbstractTableModel; fireTableDataChanged makes the table
   * re-read every row and drop its selection.
   */
  private void refreshTable() {
    ((AbstractTableModel) table.getModel()).fireTableDataChanged();
  }

  /**
   * A single-character input has its only character XORed with 0x15 before decode applies its key;
   * inputs of two or more characters are returned unchanged.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x15;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    // Each character is XORed with one of five keys chosen by its index modulo 5, so the key
    // sequence repeats every five characters; since XOR is its own inverse, the same routine both
    // masks and unmasks.
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 67;
          break;
        case 1:
          key = 126;
          break;
        case 2:
          key = 113;
          break;
        case 3:
          key = 89;
          break;
        default:
          key = 21;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    // The result is interned, so equal strings share one instance.
    return new String(chars).intern();
  }

  public static int selectionCounter;
}
