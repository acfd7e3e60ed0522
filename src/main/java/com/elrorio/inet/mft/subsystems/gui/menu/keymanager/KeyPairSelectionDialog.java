/*
 * Builds and drives a modal dialog in which the user picks one PGP secret key ring from a combo
 * box, with a public key's user id shown in the header. Callers fill it through setUserId and
 * setKeyRings, then call show with a KeyPairDialogListener. The OK button and window listeners
 * route back through confirm or cancel, which call the listener's signKey or cancel. Resource
 * lookups, MigLayout constraints and BorderLayout positions all take strings from the static
 * resourceKeys table, built once at class load by decodeChars.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class KeyPairSelectionDialog {

    /**
     * The static resourceKeys array is filled when the class loads, before any instance exists, so
     * this lookup sees the decoded entry.
     */
    private final Resources resources = new Resources(resourceKeys[4]);

    private final JDialog dialog;
    private final JLabel userIdLabel;
    private final JLabel selectLabel;
    private final JComboBox keyCombo;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Set only by show; confirm and cancel dereference it, so they must not run before show.
     */
    private KeyPairDialogListener listener;

    private static final Dimension dialogSize = new Dimension(350, 200);

    /**
     * Each entry is produced by decodeChars during class initialisation. Entries are used by index
     * as resource keys, layout constraints and stroke names.
     */
    private static final String[] resourceKeys = new String[]{
	decodeChars(stringToChars("")),
	decodeChars(stringToChars("")),
	decodeChars(stringToChars("")),
	decodeChars(stringToChars("")),
	decodeChars(stringToChars("")),
	decodeChars(stringToChars("")),
	decodeChars(stringToChars("")),
	decodeChars(stringToChars("")),
	decodeChars(stringToChars("")),
	decodeChars(stringToChars("")),
	decodeChars(stringToChars("")),
	decodeChars(stringToChars("")),
	decodeChars(stringToChars("")),
	decodeChars(stringToChars("")),
	decodeChars(stringToChars("")),
	decodeChars(stringToChars("")),
	decodeChars(stringToChars("")),
	decodeChars(stringToChars("")),
	decodeChars(stringToChars("")),
    };

    public KeyPairSelectionDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        userIdLabel = new JLabel();
        selectLabel = new JLabel();
        keyCombo = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();
        initComponents();
    }

    /**
     * Stores the listener before making the dialog visible, because the modal setVisible call
     * blocks until the dialog is hidden or disposed.
     */
    public void show(KeyPairDialogListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Precondition: the key has at least one user id, since only the first is read. The id goes
     * through prepareHTML before it is formatted into the header label.
     */
    public void setUserId(PGPPublicKey key) {
        String userId = key.getUserIDs().next().toString();
        userIdLabel.setText(resources.getString(resourceKeys[18], resources.prepareHTML(userId)));
    }

    /**
     * Replaces the combo contents with the rings in iteration order. When
     * KeyManagerPanel.abortAfterFirst is set, only the first ring is added. An empty collection
     * leaves the combo empty.
     */
    public void setKeyRings(Collection<PGPSecretKeyRing> secretKeyRings) {
        boolean abortAfterFirst = KeyManagerPanel.abortAfterFirst;
        keyCombo.removeAllItems();
        for (PGPSecretKeyRing secretKeyRing : secretKeyRings) {
            keyCombo.addItem(secretKeyRing);

            if (abortAfterFirst) {
                break;
            }
        }
    }

    /**
     * Returns null when the combo is empty or nothing is selected.
     */
    public PGPSecretKeyRing getSelectedKeyRing() {
        return (PGPSecretKeyRing) keyCombo.getSelectedItem();
    }

    /**
     * Hands control to the listener, which decides what signing and closing mean.
     */
    protected void confirm() {
        listener.signKey(this);
    }

    protected void cancel() {
        listener.cancel(this);
    }

    /**
     * Order matters: the content pane is built before setupKeyStrokes casts it to JComponent, and
     * listeners are attached last.
     */
    private void initComponents() {
        initRenderer();
        initDialog();
        initText();
        initListeners();
    }

    private void initRenderer() {
	keyCombo.setRenderer(new KeyRingRenderer());
    }

    private void initDialog() {
        dialog.setContentPane(buildContentPane());
        // Default closing is disabled, so closing the window does only what the listener added in
        // initListeners does.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    private void initText() {
        dialog.setTitle(resources.getString(resourceKeys[5]));
	selectLabel.setText(resources.getString(resourceKeys[7]));
	okButton.setText(resources.getString(resourceKeys[6]));
	okButton.setMnemonic(resources.getChar(resourceKeys[8]));
	cancelButton.setText(resources.getString(resourceKeys[9]));
        cancelButton.setMnemonic(resources.getChar(resourceKeys[10]));
	// Runs after both button texts are set, so the width matching sees the final labels.
	UITools.makeSameWidth(okButton, cancelButton);
    }

    private void initListeners() {
        dialog.addWindowListener(new KeyPairSelectionWindowListener(this));
        okButton.addActionListener(new KeyPairSelectionOkListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        setupKeyStrokes();
    }

    /**
     * The three regions are placed using BorderLayout constraint strings from resourceKeys entries
     * 17, 15 and 16.
     */
    private JComponent buildContentPane() {
	JPanel panel = new JPanel(new BorderLayout(0, 0));
	panel.add(buildHeaderPanel(), resourceKeys[17]);
	panel.add(buildFormPanel(), resourceKeys[15]);
	panel.add(buildButtonPanel(), resourceKeys[16]);
	return panel;
    }

    private JPanel buildHeaderPanel() {
	JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
	panel.setBackground(Color.WHITE);
	panel.add(userIdLabel);
	panel.setBorder(new ButtomEtchedBorder());
	return panel;
    }

    private JPanel buildFormPanel() {
	// MigLayout takes its layout, column and row constraints from entries 2, 1 and 3; the combo
	// gets entry 0 as its cell constraint.
	JPanel panel = new JPanel(new MigLayout(resourceKeys[2], resourceKeys[1], resourceKeys[3]));
	panel.add(selectLabel);
	panel.add(keyCombo, resourceKeys[0]);
	panel.setBorder(UITools.createDataBorder());
	return panel;
    }

    private JPanel buildButtonPanel() {
	// Shares layout constraint entry 2 with the form panel, takes its column constraints from
	// entry 14, and has no row constraints.
	JPanel panel = new JPanel(new MigLayout(resourceKeys[2], resourceKeys[14], ""));
	panel.add(okButton, resourceKeys[13]);
	panel.add(cancelButton);
	panel.setBorder(UITools.createRecommendedBorder());
	return panel;
    }

    /**
     * Registers keyboard bindings on the content pane through UITools, each under a name from
     * resourceKeys.
     */
    private void setupKeyStrokes() {
	UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, resourceKeys[11], okButton.getAction());
	UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, resourceKeys[12], okButton.getAction());
    }

    /**
     * Turns the string into a char array. An array shorter than two chars has its first char XORed
     * with 0x3A before decodeChars runs.
     */
    private static char[] stringToChars(String s) {
	char[] chars = s.toCharArray();
	if (chars.length < 2) {
	    chars[0] ^= 0x3A;
	}
	return chars;
    }

    /**
     * XORs each char in place with a key chosen by its index modulo 5, so the key cycle repeats
     * every five chars. For example, positions 0 to 5 use 0x17, 0x04, 0x46, 0x10, 0x3A and then
     * 0x17 again. The array passed in is modified, and the resulting string is interned.
     */
    private static String decodeChars(char[] chars) {
	for (int i = 0, s = chars.length; i < s; ++i) {
	    chars[i] ^= i % 5 == 0 ? 0x17 :
	    		i % 5 == 1 ? 0x04 :
	    		i % 5 == 2 ? 0x46 :
	    		i % 5 == 3 ? 0x10 : 0x3A ;
	}
	return new String(chars).intern();
    }
}
