/*
 * Wraps a modal Swing dialog for editing a contact's email, company and optional owner, with every
 * component created once in the constructor. Texts, layout constraints and resource keys come from
 * string constants decoded once in the static initializer and looked up through a Resources
 * bundle. Callers load the fields with the setters and then call show, which blocks until close
 * disposes the dialog. Closing the window reaches notifyCancel through WindowCloseListener, and
 * button and key handling is attached in setupListeners. notifySave and notifyCancel use the
 * listener stored by show, so they must not run before show.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Collections;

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

/**
 * A dialog for editing a contact.
 *<p>This class is part of the <b>UI Layer</b>.<br>
 *To open the dialog use the method show.</p>
 *
 * @see ContactDialogListener
 */
public class ContactDialog {

    /**
     * setupDialog applies this with setSize and never packs, so the dialog opens at 400 by 275
     * pixels whatever its content's preferred size.
     */
    private static final Dimension size = new Dimension(400, 275);
    
    /**
     * Constants are used by position: 0 names the resource bundle, and the rest serve as resource
     * keys, layout constraints and setupStroke arguments, so reordering the initializer shifts
     * every index used below.
     */
    private static final String[] strings;

    static {
        // Static initialization finishes before any constructor runs, so the array is filled when
        // the constructor reads strings[0].
        strings = new String[]{decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars("")), decodeString(unscrambleChars(""))};
    }

    /**
     * Constructs a new ContactDialog.
     *
     * @param ui             The UI component for the dialog.
     * @param menuController A {@link ClipboardMenuController} menu popper
     *                       handling the clip board contextual actions.
     */
    public ContactDialog(Component ui, ClipboardMenuController menuController) {

        // Only the menu controller is checked here; ui goes straight to UITools.createDialog.
        Parameters.assertNotNull(menuController);
        this.clipboardMenu = menuController;
        // The bundle must exist before initComponents, because setupText reads every label text
        // through it.
        resources = new Resources(strings[0]);
        dialog = UITools.createDialog(ui);
        titleLabel = new JLabel();
        emailLabel = new JLabel();
        emailField = new JTextField();
        companyLabel = new JLabel();
        companyField = new JTextField();
        ownerCheckBox = new JCheckBox();
        ownerCombo = new JComboBox<String>();
        okButton = new JButton();
        cancelButton = new JButton();

        // Runs last because it wires the components created above into panels and listeners.
        initComponents();
    }

    /**
     * Opens the dialog.
     * Causes the current thread to wait.
     * <p/>
     * The result of the dialog will be provided to the listener.
     *
     * @param listener listens to the dialog events:<br>
     *                 save, cancel.
     */
    public void show(ContactDialogListener listener) {
        // The listener is stored before setVisible because the modal call blocks, and
        // window-closing events reach notifyCancel while it is blocked.
        Parameters.assertNotNull(listener);

        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        // Since setupDialog made the dialog modal, this returns only after the dialog is hidden or
        // disposed.
        dialog.setVisible(true);
    }

    /**
     * Closes the dialog.
     */
    public void close() {
        // Disposing ends the blocking setVisible in show; the field texts stay until clear resets
        // them.
        dialog.dispose();
    }

    /**
     * Obtain the {@link JDialog} instance represented by
     * this dialog wrapper.
     */
    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Set the dialog title.
     *
     * @param name The name shown in the dialog title.
     */
    public void setTitle(String name) {
        // The title is looked up under strings[1] with the given name as an argument.
        dialog.setTitle(resources.getString(strings[1], name));
    }

    /**
     * Retrieves the email.
     */
    public String getEmail() {
        return emailField.getText();
    }

    /**
     * Sets the email.
     *
     * @param email The email.
     */
    public void setEmail(String email) {
        emailField.setText(email);
    }

    /**
     * Retrieves the company.
     */
    public String getCompany() {
        return companyField.getText();
    }

    /**
     * Sets the company.
     *
     * @param company The company.
     */
    public void setCompany(String company) {
        companyField.setText(company);
    }

    /**
     * Sets the owners.
     *
     * @param owners A list of strings with the user names.
     */
    public void setOwners(Collection<String> owners) {
    	// When ContactsPanel.initCounter is non-zero the loop stops after the first owner, so the
    	// combo holds one entry; when it is zero, every owner is added.
    	int counter = ContactsPanel.initCounter;
        // Emptying first keeps repeated calls from accumulating entries.
        ownerCombo.removeAllItems();
        for (String owner : owners) {
            ownerCombo.addItem(owner);
            if(counter != 0) break;
        }
        // An empty list, as passed by clear, disables the checkbox, and the box is always
        // unticked, so getOwner returns null until it is ticked again.
        ownerCheckBox.setEnabled(!owners.isEmpty());
        ownerCheckBox.setSelected(false);
    }

    /**
     * Retrieves the owner.<br>
     * Will return <code>null</code> when none of the owners is selected.
     */
    public String getOwner() {
        // A ticked box over an empty combo also yields null, because there is no selected item.
        return (ownerCheckBox.isSelected()) ? (String) ownerCombo.getSelectedItem()
                : null;
    }

    /**
     * Set the owner.
     *
     * @param owner either the user name or null when there is no valid owner.
     */
    public void setOwner(String owner) {
        if (owner != null) {
            // An uneditable combo ignores setSelectedItem for an item not in its list, so the
            // equals check ticks the box only when owner is one of the loaded owners.
            ownerCombo.setSelectedItem(owner);
            ownerCheckBox.setSelected(owner.equals(ownerCombo.getSelectedItem()));
            // With initCounter zero the match result stands; otherwise control falls through and
            // the box is unticked anyway.
            if (ContactsPanel.initCounter == 0) {
                return;
            }
        }
        // Reached for a null owner, leaving getOwner returning null.
        ownerCheckBox.setSelected(false);
    }

    /**
     * Clears the values of the fields.
     */
    public void clear() {
        emailField.setText("");
        companyField.setText("");
        // This empties the combo and disables the owner checkbox, so callers must call setOwners
        // after clear, not before.
        setOwners(Collections.<String>emptyList());
    }

    /**
     * Notification of save
     */
    protected void notifySave() {
        // Uses the listener stored by show.
        listener.save(this);
    }

    /**
     * Notification of cancel.
     */
    protected void notifyCancel() {
        // WindowCloseListener calls this when the window's close box is used.
        listener.cancel(this);
    }

    // ---------------------------------------------------------------------
    // Initialization
    // ---------------------------------------------------------------------

    private void initComponents() {
        // The order matters: setupDialog installs the content pane that setupListeners later casts
        // and binds keys on.
        setupDialog();
        setupText();
        setupListeners();
    }

    private void setupDialog() {
        dialog.setContentPane(createContentPanel());
        // The close box does not hide the dialog on its own; WindowCloseListener turns it into a
        // cancel notification.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Modality is what makes show block.
        dialog.setModal(true);
        dialog.setSize(size);
    }

    private void setupText() {
        titleLabel.setText(resources.getString(strings[12]));
        emailLabel.setText(resources.getString(strings[11]));
        companyLabel.setText(resources.getString(strings[14]));
        ownerCheckBox.setText(resources.getString(strings[17]));
        okButton.setText(resources.getString(strings[13]));
        okButton.setMnemonic(resources.getChar(strings[15]));
        cancelButton.setText(resources.getString(strings[18]));
        cancelButton.setMnemonic(resources.getChar(strings[16]));
        // Runs after both texts are set, since button widths depend on their text.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void setupListeners() {
        Enabler.bind(ownerCheckBox, ownerCombo);
        dialog.addWindowListener(new WindowCloseListener(this));
        okButton.addActionListener(new ClearActionListener(this));
        cancelButton.addActionListener(new OkActionListener(this));
        clipboardMenu.bind(emailField);
        clipboardMenu.bind(companyField);
        // The cast holds because the content pane is the JPanel returned by createContentPanel.
        UITools
                .setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[19], okButton);
        UITools
                .setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[20], cancelButton);
    }

    // ---------------------------------------------------------------------
    // Panels
    // ---------------------------------------------------------------------

    private JComponent createContentPanel() {
        // Zero gaps; the header, details and button panels go to the positions named by
        // strings[9], [10] and [8].
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        panel.add(createHeaderPanel(), strings[9]);
        panel.add(createDetailsPanel(), strings[10]);
        panel.add(createButtonPanel(), strings[8]);

        return panel;
    }

    private JPanel createHeaderPanel() {
        // A left-aligned flow with 12-pixel gaps holds only the title, on a white background.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);

        panel.add(titleLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createDetailsPanel() {
        // MigLayout takes layout, column and row constraints in that order; strings[2] and [4] are
        // the cell constraints shared by each label and field pair.
        JPanel panel = new JPanel(new MigLayout(strings[7], strings[3],
                strings[5]));

        panel.add(emailLabel, strings[2]);
        panel.add(emailField, strings[4]);
        panel.add(companyLabel, strings[2]);
        panel.add(companyField, strings[4]);
        panel.add(ownerCheckBox);
        panel.add(ownerCombo, strings[6]);

        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // Shares layout constraints strings[7] with the details panel, uses strings[21] for
        // columns and sets no row constraints; only the OK button gets a cell constraint.
        JPanel panel = new JPanel(new MigLayout(strings[7], strings[21], ""));

        panel.add(okButton, strings[22]);
        panel.add(cancelButton);

        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    // ---------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------

    private final ClipboardMenuController clipboardMenu;
    private final Resources resources;

    private final JDialog dialog;
    private final JLabel titleLabel;
    private final JLabel emailLabel;
    private final JTextField emailField;
    private final JLabel companyLabel;
    private final JTextField companyField;
    private final JCheckBox ownerCheckBox;
    private final JComboBox ownerCombo;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Null until show stores it.
     */
    private ContactDialogListener listener;

    // Prepares an encoded string constant for decoding.
    private static char[] unscrambleChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            // A string shorter than two characters has its first character XORed with 0x15, the
            // value decodeString uses at slot 4.
            ac[0] = (char)(ac[0] ^ 0x15);
        }
        return ac;
    }

    // Decodes a string constant with a five-character XOR key.
    private static String decodeString(char ac[]) {
        int i = 0;
        // Each character is XORed in place with the key chosen by its index modulo 5, so index 6
        // uses the slot-1 key.
        for (int j = ac.length; j > i; i++) {
            char c;
            switch (i % 5) {
            case 0:
                c = '&';
                break;

            case 1:
                c = 'A';
                break;

            case 2:
                c = 'K';
                break;

            case 3:
                c = '\007';
                break;

            case 4:
            default:
                c = '\025';
                break;
            }
            ac[i] = (char)(ac[i] ^ c);
        }
        // intern returns the pooled instance for equal decoded text.
        return (new String(ac)).intern();
    }
}
