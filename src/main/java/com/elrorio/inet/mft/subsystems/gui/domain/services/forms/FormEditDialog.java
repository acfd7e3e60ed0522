/*
 * Builds and runs a modal Swing dialog for editing a form's name, group, description and enabled
 * flag, and forwards OK and Cancel to a FormEditListener. The constructor creates every component
 * once and wires its layout, text, renderer and listeners. Callers then fill the fields through
 * the setters, call show, and read the fields back when the listener is notified. Because the
 * dialog is modal, show does not return until close disposes it. The window's own close button
 * does nothing by itself.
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

public class FormEditDialog {

   private final ClipboardMenuController clipboardMenu;
   private final JDialog dialog;
   private final JLabel messageLabel;
   private final JLabel itemLabel;
   private final JTextField nameField;
   private final JLabel groupLabel;
   private final JComboBox groupCombo;
   private final JLabel descriptionLabel;
   private final JTextField descriptionField;
   private final JCheckBox enabledCheck;
   private final JButton okButton;
   private final JButton cancelButton;
   /**
    * Set by show, not by the constructor. onOk and onCancel call through it, so no button event
    * may be handled before the first show.
    */
   private FormEditListener presenter;

   public FormEditDialog(Component parent, ClipboardMenuController clipboardMenuController) {
      Parameters.assertNotNull(clipboardMenuController);

      clipboardMenu = clipboardMenuController;
      resources = new Resources(ROOT_DIALOG_RESOURCES);

      dialog = UITools.createDialog(parent);
      messageLabel = new JLabel();
      itemLabel = new JLabel();
      nameField = new JTextField();
      groupLabel = new JLabel();
      groupCombo = new JComboBox();
      descriptionLabel = new JLabel();
      descriptionField = new JTextField();
      enabledCheck = new JCheckBox();
      okButton = new JButton();
      cancelButton = new JButton();

      initComponents();
   }

   public void show(FormEditListener listener) {
      Parameters.assertNotNull(listener);
      // The listener is stored before setVisible because, for a modal dialog, setVisible blocks,
      // and the button events that use presenter arrive while it is still running.
      presenter = listener;

      // The dialog is placed over its parent again on every show.
      dialog.setLocationRelativeTo(dialog.getParent());
      dialog.setVisible(true);
   }

   public void close() {
      // dispose hides the dialog and ends the modal wait in show. The component objects and their
      // values remain, so the getters still work afterwards and show can be called again.
      dialog.dispose();
   }

   public JDialog getDialog() {
      return dialog;
   }

   public String getName() {
      return nameField.getText();
   }

   public void setName(String item) {
      nameField.setText(item);
   }

   public void setGroups(FormElementItem[] items) {
      // Old items are removed first, so the combo holds exactly the given array. An empty array
      // leaves nothing selected, and getSelectedGroup then returns null.
      groupCombo.removeAllItems();
      for (FormElementItem item : items) {
         groupCombo.addItem(item);
      }
   }

   public FormElementItem getSelectedGroup() {
      // The cast holds because setGroups only ever adds FormElementItem objects.
      return (FormElementItem) groupCombo.getSelectedItem();
   }

   public void setSelectedGroup(FormElementItem item) {
      // In this non-editable combo, an item not equal to any entry leaves the current selection
      // unchanged.
      groupCombo.setSelectedItem(item);
   }

   public String getDescription() {
      return descriptionField.getText();
   }

   public void setDescription(String value) {
      descriptionField.setText(value);
   }

   public boolean isEnabled() {
      // Reports the check box state, not the Swing enabled state of any component.
      return enabledCheck.isSelected();
   }

   public void setEnabled(boolean optionEnabled) {
      enabledCheck.setSelected(optionEnabled);
   }

   public void reset() {
      // Only the two text fields and the check box return to defaults, with the check box switched
      // on. The group selection is left as it is.
      setName("");
      setDescription("");
      setEnabled(true);
   }

   // View

   protected void onOk() {
      presenter.okPressed(this);
   }

   protected void onCancel() {
      presenter.cancelPressed(this);
   }

   private void initComponents() {
      // Order matters: initDialog builds the content pane that initListeners later casts to
      // JComponent to register the key strokes.
      initRenderer();
      initDialog();
      initText();
      initListeners();
   }

   private void initRenderer() {
      groupCombo.setRenderer(new GroupRenderer(this));
   }

   private void initDialog() {
      dialog.setContentPane(buildContent());
      // With DO_NOTHING_ON_CLOSE, the title-bar close only reaches the window listener added in
      // initListeners. The dialog stays open until close is called.
      dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      dialog.setModal(true);
      dialog.setSize(SIZE);
   }

   private void initText() {
      dialog.setTitle(resources.getString(DIALOG_TITLE));
      messageLabel.setText(resources.getString(MESSAGE));
      itemLabel.setText(resources.getString(ITEM));
      groupLabel.setText(resources.getString(GROUP));
      descriptionLabel.setText(resources.getString(DESCRIPTION));
      enabledCheck.setText(resources.getString(ENABLED));
      okButton.setText(resources.getString(OK));
      okButton.setMnemonic(resources.getChar(OK_MNEMONIC));
      cancelButton.setText(resources.getString(CANCEL));
      cancelButton.setMnemonic(resources.getChar(CANCEL_MNEMONIC));
      UITools.makeSameWidth(okButton, cancelButton);
   }

   private void initListeners() {
      dialog.addWindowListener(new FormEditWindowCloseListener(this));
      okButton.addActionListener(new FormEditOkListener(this));
      cancelButton.addActionListener(new FormEditCancelListener(this));
      // Enter and Escape are registered on the whole content pane, not on a single field, and are
      // tied to the buttons' actions.
      UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, OK_STROKE, okButton.getAction());
      UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, CANCEL_STROKE, cancelButton.getAction());
      // Only the two text fields get the clipboard context menu; the combo and the check box do
      // not.
      clipboardMenu.bind(nameField);
      clipboardMenu.bind(descriptionField);
   }

   private JComponent buildContent() {
      JPanel panel = new JPanel(new BorderLayout(0, 0));
      // The header, fields and buttons panels share one BorderLayout panel, at the positions named
      // by the three constants.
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
      // Components are added as label-then-control pairs in this order, with the check box last
      // under its own constraints.
      final JPanel panel = new JPanel(new MigLayout(LAYOUT, FIELD_COLUMN_CONSTRAINTS, FIELD_ROWS));
      panel.add(itemLabel, LABEL_CONSTRAINTS);
      panel.add(nameField, TEXT_FIELD_CONSTRAINTS);
      panel.add(groupLabel, LABEL_CONSTRAINTS);
      panel.add(groupCombo, COMBO_CONSTRAINTS);
      panel.add(descriptionLabel, LABEL_CONSTRAINTS);
      panel.add(descriptionField, TEXT_FIELD_CONSTRAINTS);
      panel.add(enabledCheck, CHECK_CONSTRAINTS);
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
    * STRINGS is declared before the constants that read it, because static fields are initialized
    * in textual order. Each constant takes an entry by fixed index, so the array and those indexes
    * must stay in step.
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
      decode(""),
      decode("")
   };
   private static final String ROOT_DIALOG_RESOURCES = STRINGS[7];
   private static final String TEXT_FIELD_CONSTRAINTS = STRINGS[1];
   private static final String LAYOUT = STRINGS[5];
   private static final String CANCEL = STRINGS[14];
   private static final String DESCRIPTION = STRINGS[17];
   private static final String GROUP = STRINGS[22];
   private static final String LABEL_CONSTRAINTS = STRINGS[3];
   private static final String FIELD_ROWS = STRINGS[4];
   private static final String CHECK_CONSTRAINTS = STRINGS[2];
   private static final String COMBO_CONSTRAINTS = STRINGS[0];
   private static final String CANCEL_STROKE = STRINGS[23];
   private static final String MESSAGE = STRINGS[21];
   private static final String CANCEL_MNEMONIC = STRINGS[13];
   private static final String DIALOG_TITLE = STRINGS[16];
   private static final String FIELDS_POSITION = STRINGS[10];
   private static final String HEADER_POSITION = STRINGS[11];
   private static final String BUTTONS_POSITION = STRINGS[12];
   private static final String OK_STROKE = STRINGS[24];
   private static final String ENABLED = STRINGS[18];
   private static final String OK = STRINGS[15];
   private static final String OK_MNEMONIC = STRINGS[19];
   private static final String OK_BUTTON_CONSTRAINTS = STRINGS[8];
   private static final String ITEM = STRINGS[20];
   private static final String BUTTON_COLUMNS = STRINGS[9];
   private static final String FIELD_COLUMN_CONSTRAINTS = STRINGS[6];
   /**
    * An instance field assigned in the constructor before initComponents runs, because initText
    * reads it.
    */
   final Resources resources;
   /**
    * Fixed 400 by 300 pixel size, applied in initDialog.
    */
   private static final Dimension SIZE = new Dimension(400, 300);

   private final static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 115;
      return chars;
   }

   private final static String decode(String s) {
      // Each character is XORed with one of five keys chosen by its position modulo 5. The result
      // is interned so that equal values share one String.
      char[] chars = toChars(s);
      int index = 0;
      for (int length = chars.length; index < length; index++)
         chars[index] ^= index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 115
               : 56 : 8 : 3 : 109;

      return (new String(chars)).intern();
   }
}
