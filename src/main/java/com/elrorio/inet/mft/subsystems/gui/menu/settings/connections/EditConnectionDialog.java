/*
 * Builds a modal form for one connection's host, port, timeout, user and password, with a
 * confirmation field, and exposes each value through a getter and a setter. The constructor
 * creates every component, then init lays them out, sets the texts and wires the listeners, in
 * that order. open stores the listener and shows the dialog; close disposes it. OK, Cancel and
 * closing the window call onOk or onCancel, which pass this dialog to the listener so it can read
 * the values and decide whether to close. Texts and layout constraints are taken from the strings
 * table by index.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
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
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("ALL")
public class EditConnectionDialog {

	private static final Dimension DEFAULT_SIZE = new Dimension(400, 400);
	/**
	 * Converts between the seconds shown in the spinner and the milliseconds used by getTimeout
	 * and setTimeout.
	 */
	private static final long MILLIS_PER_SECOND = 1000L;

	private final ClipboardMenuController clipboardController;
	private final Resources resources;
	private final JDialog dialog;
	private final JLabel titleLabel;

	private final JLabel hostLabel;
	private final JTextField hostField;

	private final JLabel portLabel;
	private final PortSpinner portSpinner;

	private final JLabel timeoutLabel;
	private final IntegerSpinner timeoutSpinner;

	private final JLabel userLabel;
	private final JTextField userField;

	private final JLabel passwordLabel;
	private final JPasswordField passwordField;
	private final JLabel confirmLabel;
	private final JPasswordField confirmField;

	private final JButton okButton;
	private final JButton cancelButton;

	/**
	 * Set by open. onOk and onCancel forward to it, so they rely on open having run first.
	 */
	private EvalException listener;

	// Decoded string table (resource keys and layout constraints)
	private static final String[] strings = {decode(toChars("")),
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
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars(""))};


	public EditConnectionDialog(Component parent, ClipboardMenuController clipboardController) {
		boolean flag = AddConnectionController.flag;
		Parameters.assertNotNull(clipboardController);
		this.clipboardController = clipboardController;
		// Entries of strings are used by position throughout this class, so reordering the table
		// changes which key or constraint each use receives.
		resources = new Resources(strings[20]);
		dialog = UITools.createDialog(parent);
		titleLabel = new JLabel();
		hostLabel = new JLabel();
		hostField = new JTextField();
		portLabel = new JLabel();
		portSpinner = new PortSpinner();
		timeoutLabel = new JLabel();
		timeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 30L);
		userLabel = new JLabel();
		userField = new JTextField();
		passwordLabel = new JLabel();
		passwordField = new JPasswordField();
		confirmLabel = new JLabel();
		confirmField = new JPasswordField();
		okButton = new JButton();
		cancelButton = new JButton();
		// init comes last because its steps add, label and bind the fields created above.
		init();
		if (AbstractEvent.breakRequested != 0) {
			AddConnectionController.flag = !flag;
		}
	}

	public void open(EvalException listener) {
		Parameters.assertNotNull(listener);
		this.listener = listener;
		dialog.setLocationRelativeTo(dialog.getParent());
		// The dialog is modal, so setVisible blocks here until close or another call hides the
		// dialog.
		dialog.setVisible(true);
	}

	public void close() {
		dialog.dispose();
	}

	public JDialog getDialog() {
		return dialog;
	}

	public void setTitle(String name) {
		// Looks up the title text with name passed as an argument, replacing the title that
		// applyTexts set from the same key without an argument.
		dialog.setTitle(resources.getString(strings[3], name));
	}

	public String getHost() {
		return hostField.getText();
	}

	public void setHost(String host) {
		hostField.setText(host);
	}

	public int getPort() {
		return portSpinner.getIntValue();
	}

	public void setPort(int port) {
		portSpinner.setIntValue(port);
	}

	public long getTimeout() {
		// The spinner holds seconds, so for example 30 becomes 30000 milliseconds.
		return timeoutSpinner.getLongValue() * MILLIS_PER_SECOND;
	}

	public void setTimeout(long timeout) {
		// Integer division truncates: 1500 ms is shown as 1, after which getTimeout returns 1000.
		this.timeoutSpinner.setLongValue(timeout / MILLIS_PER_SECOND);
	}

	public String getUser() {
		return userField.getText();
	}

	public void setUser(String user) {
		userField.setText(user);
	}

	public String getPassword() {
		// Copies the field's characters into a new String on every call.
		return new String(passwordField.getPassword());
	}

	public void setPassword(String password) {
		// Fills both fields, so a loaded password already matches its confirmation.
		passwordField.setText(password);
		confirmField.setText(password);
	}

	public String getConfirmPassword() {
		return new String(confirmField.getPassword());
	}

	protected void onOk() {
		listener.onOk(this);
	}

	protected void onCancel() {
		listener.onCancel(this);
	}

	private void init() {
		// Order matters here: the content pane must be set before addListeners binds keystrokes to
		// it.
		configureDialog();
		applyTexts();
		addListeners();
	}

	private void configureDialog() {
		dialog.setContentPane(createContentPane());
		// The window does not close by itself. The window listener sends the request to onCancel,
		// and the listener decides what happens.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.setModal(true);
		dialog.setSize(DEFAULT_SIZE);
	}

	private JComponent createContentPane() {
		JPanel contentPane = new JPanel(new BorderLayout(0, 0));
		// Header, form and button panels are each added with a BorderLayout constraint taken from
		// the strings table.
		contentPane.add(createHeaderPanel(), strings[19]);
		contentPane.add(createFormPanel(), strings[18]);
		contentPane.add(createButtonPanel(), strings[17]);
		return contentPane;
	}

	private JPanel createHeaderPanel() {
		// Left-aligned with 12-pixel gaps on a white background, and holds only the title label.
		JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
		headerPanel.setBackground(Color.WHITE);
		headerPanel.add(titleLabel);
		headerPanel.setBorder(new ButtomEtchedBorder());
		return headerPanel;
	}

	private JPanel createFormPanel() {
		// Labels and fields are added in pairs, each label directly before its field.
		JPanel formPanel = new JPanel(new MigLayout(strings[16], strings[12], strings[14]));
		formPanel.add(hostLabel);
		formPanel.add(hostField, strings[15]);
		formPanel.add(portLabel);
		formPanel.add(portSpinner, strings[13]);
		formPanel.add(timeoutLabel);
		formPanel.add(timeoutSpinner, strings[13]);
		formPanel.add(userLabel);
		formPanel.add(userField, strings[15]);
		formPanel.add(passwordLabel);
		formPanel.add(passwordField, strings[15]);
		formPanel.add(confirmLabel);
		formPanel.add(confirmField, strings[15]);
		formPanel.setBorder(UITools.createDataBorder());
		return formPanel;
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new MigLayout(strings[16], strings[21], ""));
		buttonPanel.add(okButton, strings[22]);
		buttonPanel.add(cancelButton);
		buttonPanel.setBorder(UITools.createRecommendedBorder());
		return buttonPanel;
	}

	private void addListeners() {
		dialog.addWindowListener(new ConnectionDialogWindowListener(this));
		okButton.addActionListener(new ConnectionDialogOkListener(this));
		cancelButton.addActionListener(new ConnectionDialogCancelListener(this));
		setupStrokes();
		// Only the text and password fields get clipboard support; the spinners are not bound.
		clipboardController.bind(hostField);
		clipboardController.bind(userField);
		clipboardController.bind(passwordField);
		clipboardController.bind(confirmField);
	}

	private void setupStrokes() {
		// Both strokes are registered on the content pane, which createContentPane built as a
		// JPanel, so the cast holds.
		UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[23], okButton.getAction());
		UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[24], cancelButton.getAction());
	}

	private void applyTexts() {
		dialog.setTitle(resources.getString(strings[3]));
		titleLabel.setText(resources.getString(strings[5]));
		hostLabel.setText(resources.getString(strings[0]));
		portLabel.setText(resources.getString(strings[2]));
		timeoutLabel.setText(resources.getString(strings[4]));
		userLabel.setText(resources.getString(strings[11]));
		passwordLabel.setText(resources.getString(strings[10]));
		confirmLabel.setText(resources.getString(strings[1]));
		okButton.setText(resources.getString(strings[9]));
		// Mnemonics come from their own resource keys and are read as single characters.
		okButton.setMnemonic(resources.getChar(strings[8]));
		cancelButton.setText(resources.getString(strings[7]));
		cancelButton.setMnemonic(resources.getChar(strings[6]));
		// Runs after the texts are set, so both buttons are sized to fit the wider label.
		UITools.makeSameWidth(okButton, cancelButton);
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x70;
		}
		return chars;
	}

	// XORs each character with a five-value repeating key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 117;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 112;
					break;
			}
			// The array passed in is overwritten in place, so it holds the result afterwards.
			// intern then makes equal results share a single String instance.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
