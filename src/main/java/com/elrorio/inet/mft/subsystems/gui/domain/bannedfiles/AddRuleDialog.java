/*
 * Presents a modal Swing dialog where the user types a rule pattern and picks a scope option from
 * a combo box, then reports the choice to a RuleDialogListener. The constructor creates every
 * widget, and initialize() lays them out, wires the buttons and keys, and fills in localized texts
 * from a Resources bundle. show() stores the listener before making the dialog visible, and the OK
 * and Cancel buttons forward to that listener's onConfirm or onCancel. The dialog does not hide
 * itself on those events. The listener decides when to call close(), so the dialog can stay open
 * behind a validation message.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import com.elrorio.inet.mft.FileOperationRule;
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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class AddRuleDialog {

    /**
     * Fixed dialog size in pixels, applied by configureDialog; the dialog is never packed to fit
     * its contents.
     */
    private static final Dimension size = new Dimension(400, 250);

    private final ClipboardMenuController clipboardController;

    /**
     * Localized text bundle whose base name is keys[0]; setTexts reads every title, label and
     * mnemonic from it.
     */
    final Resources resources;

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel patternLabel;
    private final JTextField patternField;
    private final JLabel scopesLabel;
    private final JComboBox scopeCombo;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Assigned by show() and used by onOk and onCancel; it stays null until the dialog is first
     * shown.
     */
    private RuleDialogListener listener;

    /**
     * String table read by position: entry 0 names the bundle, 1 to 3 are BorderLayout regions, 4
     * to 8, 19 and 20 are MigLayout constraints, 9 and 10 are names passed to UITools.setupStroke,
     * and 11 to 18 are resource keys. Each entry is built once at class load and interned.
     */
    private static final String[] keys = {
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars(""))
    };

    /**
     * Creates add dialog.
     * 
     * @param parent owner
     * @param controller controller
     */
    public AddRuleDialog(Component parent, ClipboardMenuController controller) {
        // A null controller is rejected here because bindListeners later binds the pattern field
        // to it.
        Parameters.assertNotNull(controller);

        clipboardController = controller;
        resources = new Resources(keys[0]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        patternLabel = new JLabel();
        patternField = new JTextField();
        scopesLabel = new JLabel();
        // The combo holds only ScopeOption constants; getScopes and setScopes translate between
        // these options and FileOperationRule.Scope arrays.
        scopeCombo = new JComboBox<ScopeOption>(ScopeOption.values());
        okButton = new JButton();
        cancelButton = new JButton();

        // initialize() runs last in the constructor because each of its steps touches widgets that
        // must already be assigned.
        initialize();
    }

    /**
     * Shows dialog.
     * 
     * @param listener dialog listener
     */
    public void show(RuleDialogListener listener) {
        Parameters.assertNotNull(listener);

        this.listener = listener;
        // The dialog is centered over its parent on each show, since the parent may have moved
        // since the last use.
        dialog.setLocationRelativeTo(dialog.getParent());
        // Because the dialog is modal, this call returns only after the dialog is hidden or
        // disposed.
        dialog.setVisible(true);
    }

    /**
     * Closes dialog.
     */
    public void close() {
        // The instance is disposed, not discarded, so the controller can reset and show this same
        // dialog again later.
        dialog.dispose();
    }

    /**
     * Provides JDialog instance.
     * 
     * @return JDialog
     */
    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Retrieves rule pattern.
     * 
     * @return pattern
     */
    public String getPattern() {
        return patternField.getText();
    }

    /**
     * Sets rule pattern.
     * 
     * @param pattern pattern
     */
    public void setPattern(String pattern) {
        patternField.setText(pattern);
    }

    /**
     * Retrieves rule scopes.
     * 
     * @return scopes
     */
    public FileOperationRule.Scope[] getScopes() {
        // The cast holds because the combo contains only ScopeOption values; asScopes expands the
        // chosen option into the scope array a rule stores.
        ScopeOption option = (ScopeOption) scopeCombo.getSelectedItem();
        return option.asScopes();
    }

    /**
     * Sets rule scopes.
     * 
     * @param scopes scopes
     */
    public void setScopes(FileOperationRule.Scope[] scopes) {
        // ScopeOption.scopeFor picks the option that stands for the given scope array, so a rule
        // opened for editing shows its current scope.
        ScopeOption option = ScopeOption.scopeFor(scopes);
        scopeCombo.setSelectedItem(option);
    }

    /**
     * Resets form fields.
     */
    public void reset() {
        // Clears the form to an empty pattern and the FILE scope; the controller calls this before
        // each show so an earlier entry does not carry over.
        patternField.setText("");
        scopeCombo.setSelectedItem(ScopeOption.FILE);
    }

    /**
     * Reacts on [OK] button press.
     */
    protected void onOk() {
        // Hands the dialog to the listener without closing it; the listener validates and calls
        // close() on success.
        listener.onConfirm(this);
    }

    /**
     * Reacts on dialog cancel.
     */
    protected void onCancel() {
        listener.onCancel(this);
    }

    /**
     * The order matters. The renderer and content pane come first, listeners are bound to the
     * built pane, and setTexts runs last so makeSameWidth measures the buttons with their final
     * labels.
     */
    private void initialize() {
        initScopeRenderer();
        configureDialog();
        bindListeners();
        setTexts();
    }

    private void initScopeRenderer() {
        scopeCombo.setRenderer(new ScopeRenderer(this));
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        // Clicking the window close button does not dispose the dialog; the DialogCloseListener
        // added in bindListeners receives that window event instead.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // The dialog is modal, so the rest of the GUI is blocked while a rule is being entered.
        dialog.setModal(true);
        dialog.setSize(size);
    }

    private void bindListeners() {
        dialog.addWindowListener(new DialogCloseListener(this));
        okButton.addActionListener(new OkListener(this));
        cancelButton.addActionListener(new CancelListener(this));

        // Registers the Enter and Escape keystrokes on the content pane through UITools, passing
        // the action names from keys[9] and keys[10] together with the buttons' actions.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, keys[9], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, keys[10], cancelButton.getAction());

        // Gives the pattern field the shared clipboard context menu.
        clipboardController.bind(patternField);
    }

    private void setTexts() {
        dialog.setTitle(resources.getString(keys[12]));
        headerLabel.setText(resources.getString(keys[13]));
        patternLabel.setText(resources.getString(keys[11]));
        scopesLabel.setText(resources.getString(keys[17]));
        okButton.setText(resources.getString(keys[15]));
        // Mnemonics come from the same bundle as the labels, so each translation can pick its own
        // letter.
        okButton.setMnemonic(resources.getChar(keys[14]));
        cancelButton.setText(resources.getString(keys[18]));
        cancelButton.setMnemonic(resources.getChar(keys[16]));

        // Both buttons are sized to the wider one; this needs their texts to be set first.
        UITools.makeSameWidth(okButton,
                cancelButton);
    }

    private JComponent buildContentPane() {
        // Three parts: header, form and button row, placed by the region names in keys[1] to
        // keys[3].
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(buildHeader(), keys[1]);
        contentPane.add(buildForm(), keys[2]);
        contentPane.add(buildButtons(), keys[3]);
        return contentPane;
    }

    private JPanel buildHeader() {
        // The header is left-aligned with 12-pixel gaps, and its white background and etched
        // bottom border set it apart from the form.
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        header.setBackground(Color.WHITE);
        header.add(headerLabel);
        header.setBorder(new ButtomEtchedBorder());
        return header;
    }

    private JPanel buildForm() {
        // The MigLayout takes its layout, column and row constraints from keys[4], keys[8] and
        // keys[6]; the field and combo get their own component constraints.
        JPanel form = new JPanel(new MigLayout(keys[4], keys[8], keys[6]));
        form.add(patternLabel);
        form.add(patternField, keys[7]);
        form.add(scopesLabel);
        form.add(scopeCombo, keys[5]);
        form.setBorder(UITools.createDataBorder());
        return form;
    }

    private JPanel buildButtons() {
        // The button row uses the same layout constraints as the form, column constraints from
        // keys[19], and no row constraints.
        JPanel panel = new JPanel(new MigLayout(keys[4], keys[19], ""));
        panel.add(okButton, keys[20]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Turns a table entry into a char array for decode; a one-character input is also XORed with
     * 0x3c before the shared step.
     */
    private static char[] decodeChars(String src) {
        char[] set = src.toCharArray();
        if (set.length < 2) {
            set[0] ^= 0x3c;
        }
        return set;
    }

    /**
     * Each char is XORed in place with a key chosen by its position modulo 5, cycling 74, 74, 92,
     * 52, 60, and the result is interned. Example: index 7 gives 7 % 5 = 2, so it is XORed with
     * 92.
     */
    private static String decode(char set[]) {
        for (int x = 0, y = set.length; y > x; x++) {
            set[x] ^= ((x % 5) == 0) ? 74 : (((x % 5) == 1) ? 74 : (((x % 5) == 2) ? 92 : (((x % 5) == 3) ? 52 : 60)));
        }
        return new String(set).intern();
    }

}
