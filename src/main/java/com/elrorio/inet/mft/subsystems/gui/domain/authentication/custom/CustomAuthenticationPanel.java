/*
 * Provides the DomainTab view for custom authentication: a class-name field, a checkbox paired
 * with an account combo, and a test button. The panel holds no logic of its own. activate,
 * deactivate and the test button forward to a CustomAuthenticationListener, so setListener must be
 * called before any of them. The chosen account counts only while the checkbox is ticked. A
 * presenter fills the fields through setClassName, setAccounts and setSelectedAccount and reads
 * them back through the getters.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.custom;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class CustomAuthenticationPanel implements DomainTab {

    /**
     * Attached to the class-name field in bindListeners.
     */
    private final ClipboardMenuController clipboardMenu;
    private final Resources resources;
    private final JPanel panel;
    private final JLabel label;
    private final JTextField classNameField;
    private final JCheckBox checkBox;
    private final JComboBox accountComboBox;
    private final JButton testButton;
    private CustomAuthenticationListener listener;
    /**
     * Static flag read by the constructor, setAccounts and setSelectedAccount, and written by
     * CustomAuthenticationPresenter. When it is true, setAccounts adds only the first account and
     * setSelectedAccount always clears the checkbox.
     */
    public static boolean guard;
    private static final String[] strings = {decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

    /**
     * The flag is read once on entry. If it was set, AbstractEvent.breakRequested is incremented
     * after the components are built.
     */
    public CustomAuthenticationPanel(ClipboardMenuController clipboardMenu) {
        boolean guard = CustomAuthenticationPanel.guard;
        Parameters.assertNotNull(clipboardMenu);
        this.clipboardMenu = clipboardMenu;
        this.resources = new Resources(strings[0]);
        this.panel = new JPanel();
        this.label = new JLabel();
        this.classNameField = new JTextField();
        this.checkBox = new JCheckBox();
        this.accountComboBox = new JComboBox<>();
        this.testButton = new JButton();
        this.initialize();
        if(guard) {
            ++AbstractEvent.breakRequested;
        }

    }

    /**
     * Needed before activate, deactivate or a test click, which all call the listener directly.
     */
    public void setListener(CustomAuthenticationListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public String getTitle() {
        // A fixed table string rather than a resource lookup; AuthenticationPanel uses it as this
        // tab's card name.
        return strings[5];
    }

    public String getDescription() {
        return this.resources.getString(strings[4]);
    }

    public JComponent getComponent() {
        return this.panel;
    }

    /**
     * activate asks the listener to save, and deactivate asks it to reload, which in the presenter
     * reloads the fields from its stored descriptor.
     */
    public void activate() {
        this.listener.save();
    }

    public void deactivate() {
        this.listener.reload();
    }

    public String getClassName() {
        return this.classNameField.getText();
    }

    public void setClassName(String className) {
        this.classNameField.setText(className);
    }

    /**
     * accounts must not be null. The checkbox is enabled only for a non-empty collection and is
     * always cleared, so an earlier account choice never survives a refill.
     */
    public void setAccounts(Collection<String> accounts) {
        boolean guard = CustomAuthenticationPanel.guard;
        this.accountComboBox.removeAllItems();

        for (String account : accounts) {
            this.accountComboBox.addItem(account);
            if(guard) {
                break;
            }
        }

        this.checkBox.setEnabled(!accounts.isEmpty());
        this.checkBox.setSelected(false);
    }

    /**
     * The combo value counts only while the checkbox is ticked; with "a" shown and the box
     * unticked, the result is null.
     */
    public String getSelectedAccount() {
        return this.checkBox.isSelected()?(String)this.accountComboBox.getSelectedItem():null;
    }

    /**
     * On a non-editable JComboBox, an account that is not in the list leaves the old selection, so
     * equals fails and the box is cleared. A null account also clears it.
     */
    public void setSelectedAccount(String account) {
        if(account != null) {
            this.accountComboBox.setSelectedItem(account);
            this.checkBox.setSelected(account.equals(this.accountComboBox.getSelectedItem()));
            if(!guard) {
                return;
            }
        }

        this.checkBox.setSelected(false);
    }

    protected void fireTestEvent() {
        this.listener.testConnection();
    }

    private void initialize() {
        this.layoutComponents();
        this.setTexts();
        this.bindListeners();
    }

    private void layoutComponents() {
        // The account form sits in a scroll pane above the button row, with a 12-pixel vertical
        // gap.
        this.panel.setLayout(new BorderLayout(0, 12));
        this.panel.add(new JScrollPane(this.createAccountPanel()), strings[17]);
        this.panel.add(this.createButtonPanel(), strings[16]);
    }

    private void setTexts() {
        this.label.setText(this.resources.getString(strings[13]));
        this.checkBox.setText(this.resources.getString(strings[12]));
        this.testButton.setText(this.resources.getString(strings[14]));
        this.testButton.setMnemonic(this.resources.getChar(strings[15]));
    }

    private void bindListeners() {
        // Links the checkbox with the account combo and wires the test button and clipboard menu;
        // this runs after the components exist.
        Enabler.bind(this.checkBox, this.accountComboBox);
        this.testButton.addActionListener(new TestButtonListener(this));
        this.clipboardMenu.bind(this.classNameField);
    }

    private JPanel createAccountPanel() {
        // MigLayout layout, column and row constraints come from slots 3, 6 and 7.
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[6], strings[7]));
        panel.add(this.label, strings[11]);
        panel.add(this.classNameField, strings[10]);
        panel.add(this.checkBox, strings[9]);
        panel.add(this.accountComboBox, strings[8]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[2], ""));
        panel.add(this.testButton, strings[1]);
        return panel;
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        // Flips the first char with 0x43 only when the input has fewer than two chars.
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string with a five-byte rolling key.
    private static String decodeXor(char[] chars) {
        int length = chars.length;
        // In place: char i is XORed with the key picked by i % 5 (115, 37, 118, 110, 67).
        for (int index = 0; length > index; index++) {
            char c = chars[index];
            int xorKey;
            switch (index % 5) {
                case 0:
                    xorKey = 115;
                    break;
                case 1:
                    xorKey = 37;
                    break;
                case 2:
                    xorKey = 118;
                    break;
                case 3:
                    xorKey = 110;
                    break;
                default:
                    xorKey = 67;
                    break;
            }
            chars[index] = (char) (c ^ xorKey);
        }
        return new String(chars).intern();
    }
}
