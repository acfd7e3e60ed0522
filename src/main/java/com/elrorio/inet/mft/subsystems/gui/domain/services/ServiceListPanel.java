/*
 * Provides a tab holding a single-selection table of service descriptors above add and edit
 * buttons. setCallbacks must supply the listener before either button is used, because add and
 * edit call it directly. setServices swaps the backing list and signals a full table data change,
 * while reset empties the list and drops the domain context but keeps the listener. A selection
 * listener keeps edit enabled only while a row is selected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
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

public class ServiceListPanel
  implements TabItem
{
  /**
   * Bundle for the tab title, button texts and mnemonics.
   */
  final Resources resources = new Resources(strings[10]);

  public ServiceListPanel()
  {
    initComponents();
  }

  /**
   * Both arguments are required; reset later clears the domain context but keeps the listener.
   */
  public void setCallbacks(ServiceListListener serviceListListener, DomainContext domainContext)
  {
    Parameters.assertNotNull(serviceListListener);
    this.serviceListListener = serviceListListener;
    Parameters.assertNotNull(domainContext);
    this.domainContext = domainContext;
  }

  public String getTitle()
  {
    return resources.getString(strings[6]);
  }

  public JComponent initialize()
  {
    return panel;
  }

  /**
   * Stored by reference; edit indexes into it with the table's selected row.
   */
  public void setServices(List<ServiceDescriptor> services1)
  {
    Parameters.assertNotNull(services1);
    services = services1;
    refreshTable();
  }

  /**
   * Empties the table and drops the domain context while keeping the listener registered.
   */
  public void reset()
  {
    services = Collections.emptyList();
    refreshTable();
    domainContext = null;
  }

  /**
   * getSelectedRow returns -1 when nothing is selected, which disables edit.
   */
  protected void updateButtons()
  {
    int selected = table.getSelectedRow();
    editButton.setEnabled(selected != -1);
  }

  /**
   * Starts the listener's edit flow without a descriptor; setCallbacks must have run first.
   */
  protected void add()
  {
    serviceListListener.onEdit(this);
  }

  /**
   * The view row is used directly as the list index, which holds because no row sorter is
   * installed on the table; with no selection it returns without calling the listener.
   */
  protected void edit()
  {
    int selected = table.getSelectedRow();
    if (selected == -1)    return;    else
    {
      ServiceDescriptor serviceDescriptor = services.get(selected);
      serviceListListener.onServiceConfigure(this, serviceDescriptor);
      return;
    }
  }

  /**
   * Edit starts disabled because a new table has no selection; updateButtons sets its state
   * afterwards.
   */
  private void initComponents()
  {
    configureTable();
    layoutComponents();
    configureButtons();
    registerListeners();
    disableEdit();
  }

  private void configureTable()
  {
    configureSelection();
  }

  private void layoutComponents()
  {
    panel.setLayout(new BorderLayout(0, 0));
    panel.add(createTablePanel(), strings[5]);
    panel.add(createButtonPanel(), strings[4]);
  }

  /**
   * After the texts and mnemonics are set, both buttons are given equal widths.
   */
  private void configureButtons()
  {
    addButton.setText(resources.getString(strings[2]));
    addButton.setMnemonic(resources.getChar(strings[0]));
    editButton.setText(resources.getString(strings[1]));
    editButton.setMnemonic(resources.getChar(strings[3]));
    UITools.makeSameWidth(new JComponent[] {
      addButton, editButton
    });
  }

  /**
   * Selection changes update the edit button, and button clicks are routed back to add and edit.
   */
  private void registerListeners()
  {
    table.getSelectionModel().addListSelectionListener(new ServiceSelectionListener2(this));
    addButton.addActionListener(new ServiceListAddListener(this));
    editButton.addActionListener(new ServiceListEditListener(this));
  }

  private void disableEdit()
  {
    editButton.setEnabled(false);
  }

  /**
   * Single selection makes getSelectedRow the one chosen row, and column reordering is turned off.
   */
  private void configureSelection()
  {
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getTableHeader().setReorderingAllowed(false);
  }

  private JComponent createTablePanel()
  {
    JPanel tablePanel = new JPanel(new BorderLayout(0, 0));
    tablePanel.add(new JScrollPane(table), strings[5]);
    tablePanel.setBorder(UITools.createRecommendedBorder());
    return tablePanel;
  }

  private JPanel createButtonPanel()
  {
    JPanel buttonPanel = new JPanel(new MigLayout(strings[7], strings[9], ""));
    buttonPanel.add(addButton, strings[8]);
    buttonPanel.add(editButton);
    buttonPanel.setBorder(UITools.createButtonsBorder());
    return buttonPanel;
  }

  /**
   * Signals a full data change so the table re-reads its rows after services is replaced.
   */
  private void refreshTable()
  {
    ((AbstractTableModel)table.getModel()).fireTableDataChanged();
  }

  private final JPanel panel = new JPanel();
  private final JTable table = new JTable(new ServiceTableModel(this , null));
  private final JButton addButton = new JButton();
  private final JButton editButton = new JButton();
  /**
   * Starts as an immutable empty list, so the panel has a list before setServices runs.
   */
  List<ServiceDescriptor> services = Collections.emptyList();
  private ServiceListListener serviceListListener;
  DomainContext domainContext;
  private static final String strings[] =
  {
    unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), 
    unscramble(toScrambledChars(""))
  };

  private static char[] toScrambledChars(String s)
  {
    char chars[] = s.toCharArray();
    if (chars.length < 2)      chars[0] ^= 105;
    return chars;
  }

  private static String unscramble(char chars[])
  {
    int length = chars.length;
    char buffer[] = chars;
    for (int i = 0; length > i; i++)
    {
      char current[] = buffer;
      int index = i;
      char c = current[index];
      byte key;
      switch (i % 5)
      {
      case 0:
        key = 74;
        break;

      case 1:
        key = 45;
        break;

      case 2:
        key = 123;
        break;

      case 3:
        key = 94;
        break;

      default:
        key = 105;
        break;
      }
      current[index] = (char)(c ^ key);
    }

    return (new String(buffer)).intern();
  }

}
