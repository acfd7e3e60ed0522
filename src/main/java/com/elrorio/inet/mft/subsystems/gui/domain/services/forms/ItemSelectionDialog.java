/*
 * Builds and runs a modal Swing dialog in which the user picks an item from a combo box, enters a
 * value and sets a flag. The user then confirms or cancels, and the choice is reported to an
 * ItemDialogListener. The constructor creates and wires all components once. Callers set the
 * title, fill the combo and fields through the setters, call show, and read the values back when
 * the listener hears of OK or Cancel. show blocks until close disposes the dialog, and the
 * window's close button does nothing on its own.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ItemSelectionDialog {

   private final ClipboardMenuController clipboardMenu;
   private final JDialog dialog;
   private final JLabel messageLabel;
   private final JLabel itemLabel;
   private final JComboBox itemCombo;
   private final JLabel comboLabel;
   private final JTextField valueField;
   private final JCheckBox flagCheck;
   private final JButton okButton;
   private final JButton cancelButton;
   /**
    * Set by show. onOk and onCancel dereference it, so a button press must not be handled before
    * show has run.
    */
   private ItemDialogListener presenter;

   public ItemSelectionDialog(Component parent, ClipboardMenuController clipboardMenuController) {
      Parameters.assertNotNull(clipboardMenuController);

      clipboardMenu = clipboardMenuController;
      resources = new Resources(ROOT_DIALOG_RESOURCES);

      dialog = UITools.createDialog(parent);
      messageLabel = new JLabel();
      itemLabel = new JLabel();
      itemCombo = new JComboBox();
      comboLabel = new JLabel();
      valueField = new JTextField();
      flagCheck = new JCheckBox();
      okButton = new JButton();
      cancelButton = new JButton();

      initComponents();
   }

   public void show(ItemDialogListener listener) {
      Parameters.assertNotNull(listener);
      // Stored before setVisible, which blocks for this modal dialog while the button events that
      // need the listener are handled.
      presenter = listener;

      dialog.setLocationRelativeTo(dialog.getParent());
      dialog.setVisible(true);
   }

   public void close() {
      // Disposing ends the modal wait in show but keeps the component values, so the getters still
      // return what the user entered.
      dialog.dispose();
   }

   public void setTitle(String item) {
      // The title is a resource pattern filled with the given item, so it is set per use. initText
      // sets no title in this dialog.
      dialog.setTitle(resources.getString(DIALOG_TITLE, item));
   }

   public void setItems(FormElementItem[] items) {
      // The combo is cleared first, so it holds exactly the given array. An empty array leaves no
      // selection, and getSelectedItem then returns null.
      itemCombo.removeAllItems();
      for (FormElementItem item : items) {
         itemCombo.addItem(item);
      }
   }

   public FormElementItem getSelectedItem() {
      // The cast holds because setItems only ever adds FormElementItem objects.
      return (FormElementItem) itemCombo.getSelectedItem();
   }

   public void setSelectedItem(FormElementItem item) {
      // An item not equal to any entry of this non-editable combo leaves the current selection
      // unchanged.
      itemCombo.setSelectedItem(item);
   }

   public String getText() {
      return valueField.getText();
   }

   public void setText(String value) {
      valueField.setText(value);
   }

   public boolean isSelected() {
      // Reports the flag check box, not the Swing enabled state of any component.
      return flagCheck.isSelected();
   }

   public void setSelected(boolean optionEnabled) {
      flagCheck.setSelected(optionEnabled);
   }
   
   // View

   protected void onOk() {
      presenter.okPressed(this);
   }

   protected void onCancel() {
      presenter.cancelPressed(this);
   }
   
   private void initComponents() {
      // initDialog must precede initListeners, which casts the content pane built here to
      // JComponent to register the key strokes.
      initRenderer();
      initDialog();
      initText();
      initListeners();
   }

   private void initRenderer() {
      itemCombo.setRenderer(new LookupCellRenderer(this));
   }

   private void initDialog() {
      dialog.setContentPane(buildContent());
      // With DO_NOTHING_ON_CLOSE, the title-bar close only reaches the FormsTag window listener.
      // The dialog stays open until close is called.
      dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      dialog.setModal(true);
      dialog.setSize(SIZE);
   }

   private void initText() {
      messageLabel.setText(resources.getString(MESSAGE));
      itemLabel.setText(resources.getString(ITEM_LABEL));
      comboLabel.setText(resources.getString(LABEL));
      flagCheck.setText(resources.getString(OPTION));
      okButton.setText(resources.getString(OK));
      okButton.setMnemonic(resources.getChar(OK_MNEMONIC));
      cancelButton.setText(resources.getString(CANCEL));
      cancelButton.setMnemonic(resources.getChar(CANCEL_MNEMONIC));
      UITools.makeSameWidth(okButton, cancelButton);
   }

   private void initListeners() {
      dialog.addWindowListener(new FormsTag(this));
      okButton.addActionListener(new OkActionListener(this));
      cancelButton.addActionListener(new CancelActionListener(this));
      // Enter and Escape are registered on the whole content pane and tied to the buttons'
      // actions.
      UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, OK_STROKE, okButton.getAction());
      UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, CANCEL_STROKE, cancelButton.getAction());
      // Only the value field gets the clipboard context menu; the combo and the check box do not.
      clipboardMenu.bind(valueField);
   }

   private JComponent buildContent() {
      JPanel panel = new JPanel(new BorderLayout(0, 0));
      panel.add(buildHeader(), HEADER_POSITION);
      panel.add(buildFields(), FIELDS_POSITION);
      panel.add(buildButtons(), BUTTONS_POSITION);
      return panel;
   }

   private JPanel buildHeader() {
      // The message label sits on a white strip with 12-pixel horizontal and vertical gaps.
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
      panel.setBackground(Color.WHITE);
      panel.add(messageLabel);
      panel.setBorder(new ButtomEtchedBorder());
      return panel;
   }

   private JPanel buildFields() {
      // Components are added as label-then-control pairs, with the flag check box last under its
      // own constraints.
      final JPanel panel = new JPanel(new MigLayout(LAYOUT, FIELD_COLUMN_CONSTRAINTS, FIELD_ROWS));
      panel.add(itemLabel, LABEL_CONSTRAINTS);
      panel.add(itemCombo, COMBO_CONSTRAINTS);
      panel.add(comboLabel, LABEL_CONSTRAINTS);
      panel.add(valueField, VALUE_FIELD_CONSTRAINTS);
      panel.add(flagCheck, CHECK_CONSTRAINTS);
      panel.setBorder(UITools.createDataBorder());
      return panel;
   }

   private JPanel buildButtons() {
      // The button row has no row constraints. OK gets its own constraints, and Cancel takes the
      // defaults.
      JPanel panel = new JPanel(new MigLayout(LAYOUT, BUTTON_COLUMNS, ""));
      panel.add(okButton, OK_BUTTON_CONSTRAINTS);
      panel.add(cancelButton);
      panel.setBorder(UITools.createRecommendedBorder());
      return panel;
   }

   /**
    * STRINGS precedes the constants that read it, because static fields are initialized in textual
    * order. Each constant picks an entry by fixed index, so the array and those indexes must stay
    * in step.
    */
   private final static String STRINGS[] =
   {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode("")
   };
   private static final String ROOT_DIALOG_RESOURCES = STRINGS[3];
   private static final String HEADER_POSITION = STRINGS[1];
   private static final String LAYOUT = STRINGS[13];
   private static final String LABEL = STRINGS[5];
   private static final String CANCEL = STRINGS[6];
   private static final String OPTION = STRINGS[9];
   private static final String LABEL_CONSTRAINTS = STRINGS[19];
   private static final String FIELDS_POSITION = STRINGS[2];
   private static final String FIELD_ROWS = STRINGS[20];
   private static final String ITEM_LABEL = STRINGS[11];
   private static final String CANCEL_STROKE = STRINGS[22];
   private static final String MESSAGE = STRINGS[8];
   private static final String CANCEL_MNEMONIC = STRINGS[10];
   private static final String DIALOG_TITLE = STRINGS[15];
   private static final String CHECK_CONSTRAINTS = STRINGS[21];
   private static final String OK_STROKE = STRINGS[23];
   private static final String OK = STRINGS[4];
   private static final String OK_MNEMONIC = STRINGS[7];
   private static final String OK_BUTTON_CONSTRAINTS = STRINGS[12];
   private static final String BUTTON_COLUMNS = STRINGS[14];
   private static final String FIELD_COLUMN_CONSTRAINTS = STRINGS[18];
   private static final String COMBO_CONSTRAINTS = STRINGS[17];
   private static final String VALUE_FIELD_CONSTRAINTS = STRINGS[16];
   private static final String BUTTONS_POSITION = STRINGS[0];
   /**
    * An instance field assigned in the constructor before initComponents runs, because initText
    * and setTitle read it.
    */
   final Resources resources;
   private static final Dimension SIZE = new Dimension(400, 300);

   private final static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 81;
      return chars;
   }

   private final static String decode(String s) {
      // Each character is XORed with one of five keys chosen by its position modulo 5. The result
      // is interned so that equal values share one String.
      char[] chars = toChars(s);
      int index = 0;
      for (int length = chars.length; index < length; index++)
         chars[index] ^= index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 81
               : 9 : 63 : 109 : 16;

      return (new String(chars)).intern();
   }
}
