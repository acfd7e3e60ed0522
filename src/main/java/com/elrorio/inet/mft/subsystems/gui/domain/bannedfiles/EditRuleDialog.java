/*
 * A modal dialog for one rule, with a pattern text field, a combo of every ScopeOption, and OK and
 * Cancel buttons. show stores a BannedFilesEventListener and then blocks until the dialog is
 * hidden. During that time OK, Cancel and the window close button call onOk or onCancel, which
 * hand the dialog itself to the listener. The listener reads getPattern and getScopes and calls
 * close. Callers fill the dialog with setPattern and setScopes, and reset restores an empty
 * pattern with the FILE scope.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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

import net.miginfocom.swing.MigLayout;

public class EditRuleDialog {

    /**
     * Fixed 400 by 250 size, applied in configureDialog.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(400, 250);

    private final ClipboardMenuController clipboardController;
    /**
     * Package-visible so EditRuleScopeRenderer can look up the display text for each scope.
     */
    final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel patternLabel;
    private final JTextField patternField;
    private final JLabel scopesLabel;
    /**
     * Raw combo holding ScopeOption values; getScopes casts its selection back to ScopeOption.
     */
    private final JComboBox scopeCombo;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Set by show; onOk and onCancel dereference it, so a button event before show would throw
     * NullPointerException.
     */
    private BannedFilesEventListener listener;

    public EditRuleDialog(Component parent, ClipboardMenuController clipboardController) {
        // Reads BannedFilesView.stateFlag first; if AbstractEvent.counter is nonzero after
        // initialize, the flag is set to the negation of this earlier value.
        boolean flag = BannedFilesView.stateFlag;
        Parameters.assertNotNull(clipboardController);

        this.clipboardController = clipboardController;
        resources = new Resources(keys[0]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        patternLabel = new JLabel();
        patternField = new JTextField();
        scopesLabel = new JLabel();
        // The combo is filled with every ScopeOption constant in declaration order.
        scopeCombo = new JComboBox<ScopeOption>(ScopeOption.values());
        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
        if (AbstractEvent.counter != 0) {
            BannedFilesView.stateFlag = !flag;
        }
    }


    /**
     * The listener is stored before setVisible because the dialog is modal. setVisible(true) does
     * not return until the dialog is hidden, and button events during that wait already call onOk
     * or onCancel.
     */
    public void show(BannedFilesEventListener listener) {

        Parameters.assertNotNull(listener);

        this.listener = listener;

        // Recentred over its parent on every show.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Disposing hides the dialog, which also lets the blocked setVisible call in show return.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    
    public String getPattern() {
        return patternField.getText();
    }

    public void setPattern(String pattern) {
        patternField.setText(pattern);
    }

    public FileOperationRule.Scope[] getScopes() {
        return ((ScopeOption)scopeCombo.getSelectedItem()).asScopes();
    }

    /**
     * scopeFor picks the option matching the array; a non-editable JComboBox ignores a selection
     * that is not among its items.
     */
    public void setScopes(FileOperationRule.Scope[] scopes) {
        ScopeOption sc = ScopeOption.scopeFor(scopes);
        scopeCombo.setSelectedItem(sc);
    }

    /**
     * Restores the defaults, an empty pattern and the FILE scope, so the dialog can be reused.
     */
    public void reset() {
        patternField.setText("");

        scopeCombo.setSelectedItem(ScopeOption.FILE);
    }

    protected void onOk() {

        listener.onOk(this);

    }

    protected void onCancel() {

        listener.onCancel(this);

    }


    /**
     * bindListeners must follow configureDialog, since it registers key strokes on the content
     * pane installed there; strokes bound earlier would sit on the pane that gets replaced.
     */
    private void initialize() {

        initScopeRenderer();

        configureDialog();

        bindListeners();

        setTexts();
    }

    private void initScopeRenderer() {
        scopeCombo.setRenderer(new EditRuleScopeRenderer(this));
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        // The close button does not hide the dialog itself; EditRuleWindowListener turns it into
        // onCancel, so the listener decides.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void bindListeners() {

        dialog.addWindowListener(new EditRuleWindowListener(this));

        okButton.addActionListener(new EditRuleOkListener(this));

        cancelButton.addActionListener(new EditRuleCancelListener(this));

        // Enter and Escape strokes are registered on the content pane under action names from the
        // keys table, paired with the OK and Cancel buttons' actions.
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, keys[20], okButton.getAction());

        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, keys[19], cancelButton.getAction());

        // Only the pattern field gets the clipboard menu.
        clipboardController.bind(patternField);
    }

    private void setTexts() {
        dialog.setTitle(resources.getString(keys[3]));
        headerLabel.setText(resources.getString(keys[8]));
        patternLabel.setText(resources.getString(keys[1]));
        scopesLabel.setText(resources.getString(keys[2]));
        okButton.setText(resources.getString(keys[7]));
        okButton.setMnemonic(resources.getChar(keys[6]));
        cancelButton.setText(resources.getString(keys[4]));
        cancelButton.setMnemonic(resources.getChar(keys[5]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent buildContentPane() {
        // The header, form and button bar go into BorderLayout regions named by keys entries.
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(buildHeader(), keys[11]);
        contentPane.add(buildForm(), keys[10]);
        contentPane.add(buildButtons(), keys[9]);
        return contentPane;
    }

    private JPanel buildHeader() {
        // White, left-aligned header with 12-pixel gaps and an etched bottom border.
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        p.setBackground(Color.WHITE);
        p.add(headerLabel);

        p.setBorder(new ButtomEtchedBorder());
        return p;
    }

    private JPanel buildForm() {
        // Shares its layout constraint (keys[13]) with the button bar.
        JPanel p = new JPanel(new MigLayout(keys[13], keys[16], keys[17]));
        p.add(patternLabel);
        p.add(patternField, keys[15]);
        p.add(scopesLabel);
        p.add(scopeCombo, keys[18]);
        p.setBorder(UITools.createDataBorder());
        return p;
    }

    private JPanel buildButtons() {
        JPanel p = new JPanel(new MigLayout(keys[13], keys[14], ""));
        // Only the OK button gets a component constraint; Cancel uses the layout default.
        p.add(okButton, keys[12]);
        p.add(cancelButton);
        p.setBorder(UITools.createRecommendedBorder());
        return p;
    }
    /**
     * Returns the characters of s; a one-character input is also XORed with 36.
     */
    private static char[] decodeChars(String s) {
        char[] carr = s.toCharArray();
        if (carr.length < 2) carr[0] ^= 36;
        return carr;
    }

    /**
     * XORs each character with a value picked by index mod 5 (49, 110, 14, 74, 36 for remainders 0
     * to 4).
     */
    private static String decode(char[] carr) {

        for (int i = 0, length = carr.length; i < length; ++i) {
            carr[i] = (char) (carr[i] ^ (
                    i % 5 == 3 ? 74 :
                            i % 5 == 4 ? 36 :
                                    i % 5 == 0 ? 49 :
                                            i % 5 == 2 ? 14 :
                                                    110
            ));
        }
        return new String(carr).intern();
    }
    /**
     * Built once when the class loads; the texts, mnemonics, layout constraints and key-stroke
     * names above are read from it by index.
     */
    private static final String[] keys = {decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")), decode(decodeChars(""))};
}
