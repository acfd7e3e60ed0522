/*
 * Builds and runs the modal dialog used to enter or change a DLP rule's name, expression, scope
 * and description. The constructor creates every widget and then calls init, which lays them out,
 * applies localized texts, wires the buttons, keys, window events and clipboard menus, and selects
 * the file-contents scope. Callers fill the fields with the setters or reset, call show with a
 * RuleEditListener, and read the values back through the getters when the listener hears okPressed
 * or cancelPressed. close disposes the dialog. The bundle name, layout constraints and resource
 * keys all come from one static string table indexed by position.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;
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
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class RuleDialog {

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel expressionLabel;
    private final JTextField expressionField;
    private final JLabel scopeLabel;
    private final JRadioButton fileNameRadio;
    private final JRadioButton fileContentsRadio;
    private final JLabel descriptionLabel;
    private final JTextArea descriptionArea;
    private final JButton okButton;
    private final JButton cancelButton;
    private final ClipboardMenuController clipboard;
    /**
     * Set by show, and onOk and onCancel call it, so a button press before show has run finds no
     * listener.
     */
    private RuleEditListener listener;

    /**
     * Fixed dialog size in pixels, applied in configureDialog.
     */
    private static final Dimension size = new Dimension(400, 350);


    /**
     * Entries are used only by index. Index 5 is the bundle name, 3 and 4 go with the Enter and
     * Escape bindings, and 12 to 14 place the parts in the BorderLayout; the rest are MigLayout
     * constraints and resource keys. Reordering the table changes every use.
     */
    private static final String[] strings = new String[] {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
        };

    public RuleDialog(Component parent, ClipboardMenuController clipboard) {
        super();
        Parameters.assertNotNull(clipboard);
        this.clipboard = clipboard;
        // Must be set before init, because applyTexts reads it.
        resources = new Resources(strings[5]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        expressionLabel = new JLabel();
        expressionField = new JTextField();
        scopeLabel = new JLabel();
        fileNameRadio = new JRadioButton();
        fileContentsRadio = new JRadioButton();
        descriptionLabel = new JLabel();
        descriptionArea = new JTextArea(3, 20);
        okButton = new JButton();
        cancelButton = new JButton();
        // Runs last, because it lays out, labels and wires widgets that must all exist by then.
        init();
    }

    public void show(RuleEditListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        // The dialog is centred on its parent each time it is shown, and because it is modal,
        // setVisible blocks until the dialog is hidden or disposed.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        // The dialog's own close action does nothing, so ending the modal wait is up to whoever
        // calls this.
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String value) {
        nameField.setText(value);
    }

    public String getExpression() {
        return expressionField.getText();
    }

    public void setExpression(String value) {
        expressionField.setText(value);
    }

    public DlpRule.Scope getScope() {
        // Scope depends only on the file-name radio; whenever that radio is not selected, file
        // contents is returned.
        return fileNameRadio.isSelected() ? DlpRule.Scope.FILE_NAME : DlpRule.Scope.FILE_CONTENTS;
    }

    public void setScope(DlpRule.Scope value) {
        fileNameRadio.setSelected(value == DlpRule.Scope.FILE_NAME);
        fileContentsRadio.setSelected(value == DlpRule.Scope.FILE_CONTENTS);
    }

    public String getDescription() {
        return descriptionArea.getText();
    }

    public void setDescription(String value) {
        descriptionArea.setText(value);
    }

    public void reset() {
        // Gives the same state as a fresh dialog: empty texts and file-contents scope.
        nameField.setText("");
        expressionField.setText("");
        fileContentsRadio.setSelected(true);
        descriptionArea.setText("");
    }

    protected void onOk() {
        // Only notifies the listener; closing the dialog is left to it.
        listener.okPressed(this);
    }

    protected void onCancel() {
        listener.cancelPressed(this);
    }

    private void init() {
        // bindActions has to follow configureDialog, because it binds keys on the content pane
        // that configureDialog installs.
        configureDescription();
        configureDialog();
        applyTexts();
        bindActions();
        selectDefaultScope();
    }

    private void configureDescription() {
        descriptionArea.setLineWrap(true);
    }

    private void configureDialog() {
        dialog.setContentPane(buildContent());
        // The window-close button does not hide the dialog by itself; bindActions adds a window
        // listener for that event.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(size);
    }

    private void bindActions() {
        UITools.group(fileNameRadio, fileContentsRadio);

        dialog.addWindowListener(new RuleDialogWindowListener(this));
        okButton.addActionListener(new RuleDialogOkListener(this));
        cancelButton.addActionListener(new RuleDialogCancelListener(this));

        // Ties the Enter key on the content pane to okButton and the Escape key to cancelButton,
        // each under a name from the table.
        UITools.setupStroke(
            (JComponent) dialog.getContentPane(),
            KeyEvent.VK_ENTER,
            strings[3],
            okButton);
        UITools.setupStroke(
            (JComponent) dialog.getContentPane(),
            KeyEvent.VK_ESCAPE,
            strings[4],
            cancelButton);

        // Clipboard menus are attached to the three editable text components only.
        clipboard.bind(nameField);
        clipboard.bind(expressionField);
        clipboard.bind(descriptionArea);
    }

    private void selectDefaultScope() {
        fileContentsRadio.setSelected(true);
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[26]));

        headerLabel.setText(resources.getString(strings[15]));

        nameLabel.setText(resources.getString(strings[18]));

        expressionLabel.setText(resources.getString(strings[20]));

        scopeLabel.setText(resources.getString(strings[24]));

        fileNameRadio.setText(resources.getString(strings[21]));

        fileContentsRadio.setText(resources.getString(strings[17]));

        descriptionLabel.setText(resources.getString(strings[25]));

        okButton.setText(resources.getString(strings[22]));
        // Each mnemonic is a single character read from the bundle under its own key.
        okButton.setMnemonic(resources.getChar(strings[19]));

        cancelButton.setText(resources.getString(strings[23]));
        cancelButton.setMnemonic(resources.getChar(strings[16]));

        // Called after the texts are set, because the button widths depend on their labels.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent buildContent() {
        JPanel backPanel = new JPanel(new BorderLayout(0, 0));
        // The header, the form and the buttons each take one BorderLayout region, and the
        // constraint strings pick the region.
        backPanel.add(buildHeader(), strings[14]);
        backPanel.add(buildForm(), strings[13]);
        backPanel.add(buildButtons(), strings[12]);
        return backPanel;
    }

    private JPanel buildHeader() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildForm() {
        // MigLayout takes layout, column and row constraints in that order; the layout constraint
        // at index 2 is also used by the button bar.
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[8], strings[10]));
        panel.add(nameLabel);
        panel.add(nameField, strings[11]);
        panel.add(expressionLabel);
        panel.add(expressionField, strings[11]);
        panel.add(scopeLabel);
        // The file-contents radio is added before the file-name radio, right after the scope
        // label.
        panel.add(fileContentsRadio, strings[9]);
        panel.add(fileNameRadio, strings[7]);
        panel.add(descriptionLabel, strings[11]);
        // The scroll pane lets longer text scroll inside the area, which the constructor sizes to
        // three rows by twenty columns.
        panel.add(new JScrollPane(descriptionArea), strings[6]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildButtons() {
        // Uses the same layout constraint as the form, with its own column constraints.
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[0], ""));
        panel.add(okButton, strings[1]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * For a one-character source the lone char gets an extra mask before decode runs; longer
     * sources pass through unchanged.
     */
    private static char[] prepare(String source) {
          char[] chars = source.toCharArray();
          if (chars.length < 2) { chars[0] ^= 0x41; }
          return chars;
    }
    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] xored) {
        // Works on the given array in place, masking each char with one of five values picked by
        // its position modulo 5; interning lets equal results share one String instance.
        char[] cs = xored;
        for (int i = 0, len = xored.length; i < len; i++) {
           int offset;
           switch (i % 5) {
           case 0:  offset = 12;
                    break;
           case 1:  offset = 70;
                    break;
           case 2:  offset = 88;
                    break;
           case 3:  offset = 46;
                    break;
           default: offset = 65;
           }
           cs[i] ^= offset;
        }
        return new String(cs).intern();
     }
}
