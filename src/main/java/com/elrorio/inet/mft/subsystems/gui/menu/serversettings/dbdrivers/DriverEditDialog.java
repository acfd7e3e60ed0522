/*
 * Builds and runs a modal dialog with a white header, one labelled text field and OK/Cancel
 * buttons, used to enter a new driver name. The constructor creates every widget and then calls
 * build, which lays out the content pane, wires the listeners and key strokes, and loads texts and
 * mnemonics from a resource bundle named by one of the static keys. show stores the listener and,
 * because the dialog is modal, does not return until the dialog is hidden or disposed. OK and
 * Cancel are routed through onOk and onCancel to that listener, which reads the value and decides
 * when to call close.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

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
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class DriverEditDialog {
    /**
     * Fixed 400 by 200 size applied in configureDialog, so the size does not follow the content's
     * preferred size.
     */
    private static final Dimension dialogSize;
    private final ClipboardMenuController clipboardController;
    private final Resources resources;
    
    /**
     * Filled once in the static block; the entries serve as resource keys, the bundle name,
     * BorderLayout and MigLayout constraints and input-map action names, so each index is tied to
     * its use below and the order must not change.
     */
    private static final String[] keys;
    
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField valueField;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Null until show is first called, so onOk or onCancel before that would fail; it is replaced
     * on every show.
     */
    private DriverEditDialogListener listener;

    public DriverEditDialog(Component component, ClipboardMenuController clipboardController) {
        super();

        Parameters.assertNotNull(clipboardController);
        this.clipboardController = clipboardController;

        // The static block has already run when any constructor runs, so keys is filled at this
        // point.
        resources = new Resources(keys[5]);
        dialog = UITools.createDialog(component);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        valueField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        // Called last because it uses every widget field assigned above.
        build();
    }

    /**
     * The presenter reuses one instance: it calls clearValue and then show on each add, and the
     * listener's confirm callback runs while this call is still blocked in setVisible.
     */
    public void show(DriverEditDialogListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        // Re-centred over the owner on every show, so it follows the owner if that window has
        // moved.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * dispose hides the dialog and releases its native resources but keeps the field's text, so
     * getValue still returns the entered name after close.
     */
    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getValue() {
        return valueField.getText();
    }

    public void setValue(String value) {
        valueField.setText(value);
    }

    public void clearValue() {
        valueField.setText("");
    }

    /**
     * The dialog does not close itself; the listener closes it only when the name is valid, so an
     * invalid name leaves the dialog open with its text.
     */
    protected void onOk() {
        listener.onAddConfirmed(this);
    }

    protected void onCancel() {
        listener.onAddCancelled(this);
    }

    /**
     * Order matters: the content pane must exist before key strokes are registered on it, and
     * texts are applied last so the buttons are sized from their final labels.
     */
    private void build() {
        configureDialog();
        bindListeners();
        applyText();
    }

	private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // Clicking the title-bar close does not dispose the dialog by itself; what happens is left
        // to the window listener added in bindListeners.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    private void bindListeners() {
        dialog.addWindowListener(new EditDialogWindowListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        // Enter and Escape are bound on the content pane under action names taken from keys, using
        // the actions held by the OK and Cancel buttons.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, keys[4], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, keys[3],
            cancelButton.getAction());
        // Gives the value field the shared clipboard context menu.
        clipboardController.bind(valueField);
    }

    private void applyText() {
        dialog.setTitle(resources.getString(keys[10]));
        headerLabel.setText(resources.getString(keys[12]));
        nameLabel.setText(resources.getString(keys[7]));
        okButton.setText(resources.getString(keys[9]));
        okButton.setMnemonic(resources.getChar(keys[11]));
        cancelButton.setText(resources.getString(keys[6]));
        cancelButton.setMnemonic(resources.getChar(keys[8]));
        // Must follow the setText calls, since equal widths are computed from the labels the
        // buttons will actually show.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent createContentPane() {
        // Three regions of a zero-gap BorderLayout: header, field panel and button panel, placed
        // by the constraints held in keys.
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createHeaderPanel(), keys[2]);
        contentPane.add(createFieldPanel(), keys[0]);
        contentPane.add(createButtonPanel(), keys[1]);
        return contentPane;
    }

    private JPanel createHeaderPanel() {
        // Left-aligned flow with 12 px horizontal and vertical gaps around the header label.
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel createFieldPanel() {
        // MigLayout takes layout, column and row constraints in that order; the field also gets
        // its own component constraint.
        JPanel fieldPanel = new JPanel(new MigLayout(keys[13], keys[18], keys[16]));
        fieldPanel.add(nameLabel);
        fieldPanel.add(valueField, keys[17]);
        fieldPanel.setBorder(UITools.createDataBorder());
        return fieldPanel;
    }

    private JPanel createButtonPanel() {
        // The button panel has no row constraints, and only the OK button gets a component
        // constraint.
        JPanel buttonPanel = new JPanel(new MigLayout(keys[13], keys[15], ""));
        buttonPanel.add(okButton, keys[14]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }
    
    static {
    	// keys must be assigned before dialogSize and before any instance exists, because the
    	// constructor and build read them.
    	keys = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    			decodeString(decodeChars("")), decodeString(decodeChars("")),
    			decodeString(decodeChars("")),
    			decodeString(decodeChars("")),
    			decodeString(decodeChars("")),
    			decodeString(decodeChars("")),
    			decodeString(decodeChars("")),
    			decodeString(decodeChars("")),
    			decodeString(decodeChars("")),
    			decodeString(decodeChars("")),
    			decodeString(decodeChars("")), decodeString(decodeChars("")),
    			decodeString(decodeChars("")),
    			decodeString(decodeChars("")), decodeString(decodeChars("")),
    			decodeString(decodeChars(""))};
    	dialogSize = new Dimension(400, 200);
    }

	private static char[] decodeChars(String inPlace) {
		char[] decoded = inPlace.toCharArray();
		if (decoded.length < 2) decoded[0] ^= 86;
		return decoded;
	}

	/**
	 * Each character is XORed in place with a key chosen by its index modulo 5, so the key pattern
	 * repeats every five characters, for example index 7 gives 7 % 5 = 2 and key '='. The result
	 * is interned so equal strings share one instance.
	 */
	private static String decodeString(char[] toDecode) {
		int length = toDecode.length;

		for(int i = 0; i < length; ++i) {
			char key;
			switch(i % 5) {
			case 0:
				key = '|';
				break;
			case 1:
				key = 'c';
				break;
			case 2:
				key = '=';
				break;
			case 3:
				key = 26;
				break;
			default:
				key = 86;
			}

			toDecode[i] = (char) (toDecode[i] ^ key);
		}

		return (new String(toDecode)).intern();
	}
}
