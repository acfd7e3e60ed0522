/*
 * Modal two-choice dialog in which the user picks one of two grouped radio buttons and then
 * confirms or cancels. The outcome goes to the KeyAliasListener given to show. All widgets and
 * texts are set up once in the constructor. show stores the listener, centers the dialog on its
 * parent and makes it visible, and the listener reads the choice back through
 * isFirstOptionSelected.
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

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class OptionDialog {

	/**
	 * Fixed size in pixels applied with setSize, so the dialog is not sized to its content.
	 */
	private static final Dimension dialogSize = new Dimension(300, 230);

	private static final String[] strings = {decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare(""))};

	/**
	 * Initialized at its declaration, which runs before the constructor body, so setTexts can
	 * already use it.
	 */
	private final Resources resources = new Resources(strings[16]);
	private final JDialog dialog;
	private final JLabel messageLabel;
	private final JRadioButton firstOption;
	private final JRadioButton secondOption;
	private final JButton okButton;
	private final JButton cancelButton;
	/**
	 * Null until show is called. onOk and onCancel dereference it, so they rely on show having run
	 * first.
	 */
	private KeyAliasListener listener;

	public OptionDialog(Component parent) {
		dialog = UITools.createDialog(parent);
		messageLabel = new JLabel();
		firstOption = new JRadioButton();
		secondOption = new JRadioButton();
		okButton = new JButton();
		cancelButton = new JButton();
		initComponents();
	}

	public void show(KeyAliasListener listener) {
		Parameters.assertNotNull(listener);
		// The listener must be stored before setVisible, because that call blocks on a modal
		// dialog and the button handlers fire while it waits.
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

	public boolean isFirstOptionSelected() {
		return firstOption.isSelected();
	}

	protected void onOk() {
		listener.onConfirmed(this);
	}

	protected void onCancel() {
		listener.onConfirmCancelled(this);
	}

	private void initComponents() {
		groupRadios();
		configureDialog();
		setTexts();
		addListeners();
	}

	private void groupRadios() {
		UITools.group(firstOption, secondOption);
		// With the first option preselected, isFirstOptionSelected returns true if the user
		// confirms without touching the radios.
		firstOption.setSelected(true);
	}

	private void configureDialog() {
		dialog.setContentPane(buildContentPane());
		// Closing the window does not hide the dialog by itself; any reaction comes from the
		// window listener added in addListeners.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// Because the dialog is modal, setVisible in show blocks the caller until the dialog is
		// hidden or disposed.
		dialog.setModal(true);
		dialog.setSize(dialogSize);
	}

	private void setTexts() {
		dialog.setTitle(resources.getString(strings[4]));
		messageLabel.setText(resources.getString(strings[5]));
		firstOption.setText(resources.getString(strings[9]));
		secondOption.setText(resources.getString(strings[7]));
		okButton.setText(resources.getString(strings[6]));
		okButton.setMnemonic(resources.getChar(strings[8]));
		cancelButton.setText(resources.getString(strings[3]));
		cancelButton.setMnemonic(resources.getChar(strings[10]));
		UITools.makeSameWidth(okButton, cancelButton);
	}

	private void addListeners() {
		dialog.addWindowListener(new OptionDialogWindowAdapter(this));
		okButton.addActionListener(new KeyListActionListener(this));
		cancelButton.addActionListener(new ForwardingActionListener(this));
		setupKeyStrokes();
	}

	private JComponent buildContentPane() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		// The message strip, the radios and the buttons go into three BorderLayout regions, whose
		// names are taken from the constants.
		panel.add(buildMessagePanel(), strings[14]);
		panel.add(buildOptionPanel(), strings[15]);
		panel.add(buildButtonPanel(), strings[13]);
		return panel;
	}

	private JPanel buildMessagePanel() {
		// A white background with 12-pixel gaps sets the message strip apart from the option area
		// below it.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
		panel.setBackground(Color.WHITE);
		panel.add(messageLabel);
		panel.setBorder(new ButtomEtchedBorder());
		return panel;
	}

	private JPanel buildOptionPanel() {
		JPanel panel = new JPanel(new MigLayout(strings[1], strings[19], strings[17]));
		// Both radios get the same MigLayout component constraint.
		panel.add(firstOption, strings[18]);
		panel.add(secondOption, strings[18]);
		panel.setBorder(UITools.createDataBorder());
		return panel;
	}

	private JPanel buildButtonPanel() {
		JPanel panel = new JPanel(new MigLayout(strings[1], strings[0], ""));
		// Only the ok button gets a component constraint; cancel is added after it with none.
		panel.add(okButton, strings[2]);
		panel.add(cancelButton);
		panel.setBorder(UITools.createRecommendedBorder());
		return panel;
	}

	private void setupKeyStrokes() {
		UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[12], okButton.getAction());
		UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[11], okButton.getAction());
	}

	// Decoding of the obfuscated string constants
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x47;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		// Each char is XORed with one of five keys chosen by its index modulo 5; index 3 takes the
		// case 3 key.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 30;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 71;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
