/*
 * Swing tab for NTLM settings: host and Windows-domain text fields, a checkbox that gates a combo
 * box of account templates, and a connect button. The controller pushes values in through the
 * setters and reads them back through the getters when it builds a descriptor. Label texts, the
 * mnemonic and the description come from a Resources bundle keyed by entries of a static string
 * table, and the same table supplies BorderLayout positions and MigLayout constraints. activate
 * and deactivate forward to the listener's submit and reloadDomains, so setListener must be called
 * first.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ntlm;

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

public class NtlmAuthenticationPanel implements DomainTab {

    public static int counter;

    private static final String[] strings = new String[] {
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode(""))
    };

    private final ClipboardMenuController clipboardController;
    private final Resources resources;
    private final JPanel panel;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel domainLabel;
    private final JTextField domainField;
    private final JCheckBox accountCheckBox;
    private final JComboBox accountCombo;
    private final JButton connectButton;

    private NtlmActionListener listener;

    /**
     * Every component is created before initialize, because initialize lays out, labels and wires
     * these fields.
     */
    public NtlmAuthenticationPanel(final ClipboardMenuController clipboardController) {
        final int counter = NtlmAuthenticationPanel.counter;
        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;
        this.resources = new Resources(strings[1]);
        this.panel = new JPanel();
        this.hostLabel = new JLabel();
        this.hostField = new JTextField();
        this.domainLabel = new JLabel();
        this.domainField = new JTextField();
        this.accountCheckBox = new JCheckBox();
        this.accountCombo = new JComboBox();
        this.connectButton = new JButton();
        this.initialize();
        if (counter != 0) {
            ++AbstractEvent.breakRequested;
        }
    }

    public void setListener(final NtlmActionListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    public String getTitle() {
        return strings[0];
    }

    /**
     * The description is looked up in the bundle with the table's last entry as key, while the
     * title is a raw table entry.
     */
    public String getDescription() {
        return this.resources.getString(strings[18]);
    }

    public JComponent getComponent() {
        return this.panel;
    }

    public void activate() {
        this.listener.submit();
    }

    public void deactivate() {
        this.listener.reloadDomains();
    }

    public String getHost() {
        return this.hostField.getText();
    }

    public void setHost(final String host) {
        this.hostField.setText(host);
    }

    public String getWindowsDomain() {
        return this.domainField.getText();
    }

    public void setWindowsDomain(final String windowsDomain) {
        this.domainField.setText(windowsDomain);
    }

    /**
     * Clears the combo and adds the templates in iteration order. The checkbox is enabled only for
     * a non-empty collection and always ends unchecked, so any earlier choice has to be restored
     * through setAccountTemplate.
     */
    public void setAccountTemplates(final Collection<String> accountTemplates) {
        final int counter = NtlmAuthenticationPanel.counter;
        this.accountCombo.removeAllItems();
        for (final String accountTemplate : accountTemplates) {
            this.accountCombo.addItem(accountTemplate);
            if (counter != 0) {
                break;
            }
        }
        this.accountCheckBox.setEnabled(!accountTemplates.isEmpty());
        this.accountCheckBox.setSelected(false);
    }

    /**
     * Returns the combo's selection only while the checkbox is ticked, otherwise null; a ticked
     * box with nothing selected also yields null.
     */
    public String getAccountTemplate() {
        return this.accountCheckBox.isSelected() ? ((String)this.accountCombo.getSelectedItem()) : null;
    }

    /**
     * For a template such as "corp" that is in the list, the combo selects it and the equality
     * test ticks the checkbox. A template missing from the non-editable combo leaves the previous
     * selection in place, so the equality test fails and the box is unticked. A null template goes
     * straight to unticking.
     */
    public void setAccountTemplate(final String accountTemplate) {
        if (accountTemplate != null) {
            this.accountCombo.setSelectedItem(accountTemplate);
            this.accountCheckBox.setSelected(accountTemplate.equals(this.accountCombo.getSelectedItem()));
            if (NtlmAuthenticationPanel.counter == 0) {
                return;
            }
        }
        this.accountCheckBox.setSelected(false);
    }

    /**
     * Forwards to the listener's save, which validates the fields and opens the login dialog.
     */
    protected void onRefresh() {
        this.listener.save();
    }

    /**
     * Components must already be added by layoutPanels before texts are set and listeners bound.
     */
    private void initialize() {
        this.layoutPanels();
        this.setLabels();
        this.bindEvents();
    }

    private void layoutPanels() {
        this.panel.setLayout(new BorderLayout(0, 12));
        // The fields panel is wrapped in a scroll pane and the button panel sits separately, with
        // both positions given by table entries.
        this.panel.add(new JScrollPane(this.createFieldsPanel()), strings[14]);
        this.panel.add(this.createButtonPanel(), strings[15]);
    }

    private void setLabels() {
        this.hostLabel.setText(this.resources.getString(strings[12]));
        this.domainLabel.setText(this.resources.getString(strings[13]));
        this.accountCheckBox.setText(this.resources.getString(strings[10]));
        this.connectButton.setText(this.resources.getString(strings[11]));
        // The connect button's mnemonic is read as a single char from the bundle.
        this.connectButton.setMnemonic(this.resources.getChar(strings[9]));
    }

    private void bindEvents() {
        // The connect button reports to a listener object that receives this panel, and clipboard
        // menus are bound to the two text fields only, not to the combo.
        Enabler.bind(this.accountCheckBox, this.accountCombo);
        this.connectButton.addActionListener(new ConnectButtonListener(this));
        this.clipboardController.bind(this.hostField);
        this.clipboardController.bind(this.domainField);
    }

    private JPanel createFieldsPanel() {
        // The three MigLayout arguments are layout, column and row constraints; the layout
        // constraints entry is shared with the button panel.
        final JPanel panel = new JPanel(new MigLayout(strings[5], strings[7], strings[2]));
        panel.add(this.hostLabel, strings[8]);
        panel.add(this.hostField, strings[4]);
        panel.add(this.domainLabel, strings[8]);
        panel.add(this.domainField, strings[4]);
        panel.add(this.accountCheckBox, strings[3]);
        panel.add(this.accountCombo, strings[6]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        // Uses the same layout constraints as the fields panel with its own column constraints and
        // no row constraints.
        final JPanel panel = new JPanel(new MigLayout(strings[5], strings[17], ""));
        panel.add(this.connectButton, strings[16]);
        return panel;
    }

    /**
     * Turns the string into a char array and, when that array is shorter than two characters, XORs
     * its first element with a fixed character.
     */
    private static char[] decode(final String s) {
        final char[] charArray;
        final int length = (charArray = s.toCharArray()).length;
        if (length < 2) {
            final char[] array = charArray;
            array[0] ^= '\u0019';
        }
        return charArray;
    }

    // XOR-decodes the characters in place with a five-character key
    private static String decode(final char[] array) {
        final int length = array.length;
        char[] decodeBuffer = array;
        for (int i = 0; i < length; ++i) {
            final char[] array2 = decodeBuffer;
            final int n = i;
            char[] array3 = array2;
            final int n2 = n;
            // The key position is the index modulo 5, so indices 0, 5 and 10 all use the first
            // case.
            array3[n] = (char)(array3[n2] ^ switch (i % 5) {
                case 0 -> '\u001c';
                case 1 -> 'Z';
                case 2 -> '8';
                case 3 -> '5';
                default -> '\u0019';
            });
        }
        // The decoded array becomes an interned String, so equal table entries share one instance.
        return new String(decodeBuffer).intern();
    }
}
