/*
 * A modal dialog for editing an IP access rule, with the same widgets and wiring as the creator
 * dialog plus reset() to clear the inputs. The constructor creates all components and then runs
 * initialize(), which builds the layout, then adds the listeners, then sets the texts. show()
 * stores the listener and blocks until the dialog is hidden or disposed. The listener objects get
 * this dialog, and onOk and onCancel pass the dialog to the stored listener so the caller can read
 * the edited values.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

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
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class IpAccessRuleEditorDialog {

    private static final Dimension size;

    static {
        // The dialog always opens at this fixed size through setSize; the size is not computed
        // from the contents.
        size = new Dimension(400, 300);
    }

    private final ClipboardMenuController clipboardMenu;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel addressLabel;
    private final JTextField addressField;
    private final JLabel reasonLabel;
    private final JTextField reasonField;
    private final JRadioButton allowedButton;
    private final JRadioButton deniedButton;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Assigned only by show(), so onOk and onCancel assume show() has run and this field is set.
     */
    private IpAccessRuleEditorListener listener;

    private static final String[] strings;

    static {
        strings = new String[]{decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))};
    }

    /**
     * clipboardMenu must be non-null. Every component exists before initialize(), because the
     * layout and listener steps reference all of them.
     */
    public IpAccessRuleEditorDialog(Component parent, ClipboardMenuController clipboardMenu) {
        Parameters.assertNotNull(clipboardMenu);
        this.clipboardMenu = clipboardMenu;
        resources = new Resources(strings[17]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        addressLabel = new JLabel();
        addressField = new JTextField();
        reasonLabel = new JLabel();
        reasonField = new JTextField();
        allowedButton = new JRadioButton();
        deniedButton = new JRadioButton();
        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    /**
     * The listener is stored before setVisible because the modal call blocks. Button events raised
     * while the dialog is open reach onOk and onCancel, which use this field.
     */
    public void show(IpAccessRuleEditorListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        // dispose releases the window and makes the pending setVisible in show() return.
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getAddress() {
        return addressField.getText();
    }

    public void setAddress(String address) {
        addressField.setText(address);
    }

    public String getReason() {
        return reasonField.getText();
    }

    public void setReason(String reason) {
        reasonField.setText(reason);
    }

    public boolean isAllowed() {
        return allowedButton.isSelected();
    }

    public void setAllowed(boolean b) {
        // Each button is set explicitly, so the pair always ends with exactly one selected.
        allowedButton.setSelected(b);
        deniedButton.setSelected(!b);
    }

    public void reset() {
        // Only allowedButton is set here, whereas setAllowed sets both buttons.
        addressField.setText("");
        reasonField.setText("");
        allowedButton.setSelected(true);
    }

    protected void onOk() {
        // The listener receives the dialog itself and can read its values or call close().
        listener.okPressed(this);
    }

    protected void onCancel() {
        listener.cancelPressed(this);
    }

    //*** private methods ********************************************************************

    private void initialize() {
        // configureDialog must come first, since addListeners binds keystrokes on the content pane
        // it installs. Texts come last.
        configureDialog();
        addListeners();
        applyTexts();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // Closing the window through its frame does not hide the dialog by itself. The response is
        // left to the window listener added in addListeners.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(size);
    }

    private void addListeners() {
        UITools.group(allowedButton, deniedButton);
        dialog.addWindowListener(new IpAccessRuleEditorWindowListener(this));
        okButton.addActionListener(new IpAccessRuleEditorOkListener(this));
        cancelButton.addActionListener(new IpAccessRuleEditorCancelListener(this));
        // Enter and Escape are mapped on the content pane to the buttons' Action objects, using
        // table entries as action-map keys.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[16], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[15], cancelButton.getAction());
        // Both text fields share the clipboard context menu.
        clipboardMenu.bind(addressField);
        clipboardMenu.bind(reasonField);
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[12]));

        headerLabel.setText(resources.getString(strings[6]));

        addressLabel.setText(resources.getString(strings[14]));
        reasonLabel.setText(resources.getString(strings[11]));

        allowedButton.setText(resources.getString(strings[8]));
        deniedButton.setText(resources.getString(strings[10]));

        okButton.setText(resources.getString(strings[5]));
        okButton.setMnemonic(resources.getChar(strings[7]));
        cancelButton.setText(resources.getString(strings[13]));
        cancelButton.setMnemonic(resources.getChar(strings[9]));

        // This runs after the labels are set, since the preferred width of each button follows
        // from its text.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent createContentPane() {
        // Header, fields and buttons go into a zero-gap BorderLayout at positions named by table
        // entries.
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        panel.add(createHeaderPanel(), strings[19]);
        panel.add(createFieldsPanel(), strings[20]);
        panel.add(createButtonPanel(), strings[18]);

        return panel;
    }

    private JPanel createHeaderPanel() {
        // Left flow with 12-pixel horizontal and vertical gaps on white, with an etched border
        // underneath.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createFieldsPanel() {
        String cols = strings[1];
        String colWidth = strings[4];
        String layoutRows = strings[2];
        String labelConstraints = strings[0];
        String fieldConstraints = strings[3];

        // The first, second and third arguments are MigLayout's layout, column and row
        // constraints. Label and field constraints alternate, and the radio buttons take the field
        // constraints.
        JPanel panel = new JPanel(new MigLayout(cols, colWidth, layoutRows));
        panel.add(addressLabel, labelConstraints);
        panel.add(addressField, fieldConstraints);
        panel.add(reasonLabel, labelConstraints);
        panel.add(reasonField, fieldConstraints);
        panel.add(allowedButton, fieldConstraints);
        panel.add(deniedButton, fieldConstraints);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // No row constraints are given. OK carries a component constraint, and Cancel is added
        // with the defaults.
        JPanel panel = new JPanel(new MigLayout(strings[1], strings[21], ""));
        panel.add(okButton, strings[22]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    // Decodes the obfuscated string constants.
    private static char[] toChars(String s) {
        // A one-character string first has its char XORed with 0x79, equal to decode's position-4
        // key of 121, then with the position-0 key of 110.
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x79;
        }
        return cs;
    }

    /**
     * The key is chosen by i % 5. Index 5 wraps to position 0, so it uses 110 again.
     */
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 121;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
