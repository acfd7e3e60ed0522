/*
 * Builds the Swing panel where an SFTP proxy is entered and converts between widget state and the
 * values the presenter reads. The constructor creates every widget, then initialize lays them out
 * in a scrolled MigLayout form, sets their texts from a Resources bundle and binds enabling,
 * browse buttons and clipboard menus. run, cancel, configure and both browse handlers forward to
 * the listener, so setListener must come first. Optional values are null when deselected, and
 * durations shown in minutes are passed as milliseconds.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp;

import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ProxyFormView;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SftpProxyFormView implements ProxyFormView {

	public SftpProxyFormView(ClipboardMenuController clipboard) {

        // The shared flag is captured on entry so that the toggle at the end of the constructor
        // works from this value.
        boolean skipNotify = SftpProxyView.skipNotify;
        Parameters.assertNotNull(clipboard);
		this.clipboard = clipboard;
		resources = new Resources(labels[0]);
		panel = new JPanel();
		nameLabel = new JLabel();
		nameField = new JTextField();
		hostLabel = new JLabel();
		hostField = new JTextField();
		portLabel = new JLabel();
		portSpinner = new PortSpinner(DEFAULT_PORT);
		timeoutLabel = new JLabel();
		// Timeout spinner values count minutes; getTimeout scales them by MILLIS_PER_MINUTE.
		timeoutSpinner = new IntegerSpinner(1L, 60L, 1L, 1L);
		passwordHintLabel = new JLabel();
		passwordRadio = new JRadioButton();
		passwordField = new JTextField();
		passwordLabel = new JLabel();
		passwordSecretField = new JPasswordField();
		keyRadio = new JRadioButton();
		keyFileLabel = new JLabel();
		keyFileField = new JTextField();
		passphraseLabel = new JLabel();
		passphraseField = new JPasswordField();
		keyFileBrowseButton = new JButton();
		listNamesCheckBox = new JCheckBox();
		followLinksCheckBox = new JCheckBox();
		verifyHostCheckBox = new JCheckBox();
		useStartDirectoryCheckBox = new JCheckBox();
		startDirectoryField = new JTextField();
		startDirectoryBrowseButton = new JButton();
		keepAliveCheckBox = new JCheckBox();
		// Keep-alive spinner values also count minutes; reset puts it at 10, which getKeepAlive
		// returns as 600000.
		keepAliveSpinner = new IntegerSpinner(1L, 1000L, 1L, 10L);
		hintLabel = new JLabel();
		// Layout, texts and bindings use the widgets, so every field is assigned before initialize
		// runs.
		initialize();
        // When AbstractEvent.breakRequested is nonzero, this sets SftpProxyView.skipNotify to the
        // opposite of its value on entry. That static flag changes the early returns in the
        // setters here, in the dialogs and in the presenter's uniqueness check.
        if (AbstractEvent.breakRequested != 0) SftpProxyView.skipNotify = !skipNotify;
	}

	public void setListener(SftpFormListener listener) {
		Parameters.assertNotNull(listener);
		this.listener = listener;
	}

	public String getCardName() {
		// The card name is a decoded constant used as given, while the display name is looked up
		// in the bundle.
		return labels[2];
	}

	public String getDisplayName() {
		return resources.getString(labels[1]);
	}

	public JComponent getPanel() {
		return panel;
	}

	/**
	 * run, cancel and configure call the listener, which stays null until setListener is called.
	 */
	public void run() {
		listener.save();
	}

	public void cancel() {
		listener.cancel();
	}

	public void configure() {
		listener.saveAndTest();
	}

	public String getName() {
		return nameField.getText();
	}

	public void setName(String name) {
		nameField.setText(name);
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
		// Converts spinner minutes to milliseconds, so 5 becomes 300000.
		return timeoutSpinner.getLongValue() * MILLIS_PER_MINUTE;
	}

	public void setTimeout(long timeout) {
		// Integer division truncates, so 90000 ms becomes 1 minute.
		timeoutSpinner.setLongValue(timeout / MILLIS_PER_MINUTE);
	}

	public String getPassword() {
		// Returns null in key mode, and the presenter reads that null as key authentication.
		return passwordRadio.isSelected() ? passwordField.getText() : null;
	}

	/**
	 * A non-null password fills the field and selects password mode; null clears the password
	 * radio. When SftpProxyView.skipNotify is set, the radio is cleared even after a non-null
	 * value.
	 */
	public void setPassword(String password) {
		if (password != null) {
			passwordField.setText(password);
			passwordRadio.setSelected(true);
			if (!SftpProxyView.skipNotify) {
				return;
			}
		}
		passwordRadio.setSelected(false);
	}

	public String getPasswordSecret() {
		// Returns a new String from the field's char array on each call, and null in key mode,
		// like getPassword.
		return passwordRadio.isSelected() ? new String(passwordSecretField.getPassword()) : null;
	}

	public void setPasswordSecret(String passwordSecret) {
		passwordSecretField.setText(passwordSecret);
	}

	public String getKeyFile() {
		return keyFileField.getText();
	}

	public void setKeyFile(String keyFile) {
		keyFileField.setText(keyFile);
	}

	public String getPassphrase() {
		// Returned whichever auth mode is selected; the presenter uses it only when a key file
		// path is present.
		return new String(passphraseField.getPassword());
	}

	public void setPassphrase(String passphrase) {
		passphraseField.setText(passphrase);
	}

	public boolean isListNames() {
		return listNamesCheckBox.isSelected();
	}

	public void setListNames(boolean listNames) {
		listNamesCheckBox.setSelected(listNames);
	}

	public boolean isFollowLinks() {
		return followLinksCheckBox.isSelected();
	}

	public void setFollowLinks(boolean followLinks) {
		followLinksCheckBox.setSelected(followLinks);
	}

	public boolean isVerifyHost() {
		return verifyHostCheckBox.isSelected();
	}

	public void setVerifyHost(boolean verifyHost) {
		verifyHostCheckBox.setSelected(verifyHost);
	}

	public String getStartDirectory() {
		// Returns null when the box is cleared, even if the field still holds text.
		return useStartDirectoryCheckBox.isSelected() ? startDirectoryField.getText() : null;
	}

	/**
	 * A non-null path fills the field and checks the box, and null clears the box but leaves the
	 * old text. With skipNotify set, the box ends cleared either way.
	 */
	public void setStartDirectory(String startDirectory) {
		if (startDirectory != null) {
			startDirectoryField.setText(startDirectory);
			useStartDirectoryCheckBox.setSelected(true);
			if (!SftpProxyView.skipNotify) {
				return;
			}
		}
		useStartDirectoryCheckBox.setSelected(false);
	}

	public Long getKeepAlive() {
		// With the box checked, 10 minutes becomes Long 600000; with it cleared, the result is
		// null.
		return keepAliveCheckBox.isSelected()
				? Long.valueOf(keepAliveSpinner.getLongValue() * MILLIS_PER_MINUTE)
				: null;
	}

	public void setKeepAlive(Long keepAlive) {
		if (keepAlive != null) {
			// Truncates to whole minutes, the same way setTimeout does.
			keepAliveSpinner.setLongValue(keepAlive / MILLIS_PER_MINUTE);
			keepAliveCheckBox.setSelected(true);
			if (!SftpProxyView.skipNotify) {
				return;
			}
		}
		keepAliveCheckBox.setSelected(false);
	}

	/**
	 * Restores defaults: password mode, port 22, a 1-minute timeout and keep-alive on at 10
	 * minutes, with the other boxes cleared and all text emptied. The listener is left as it was.
	 */
	public void reset() {
		nameField.setText("");
		hostField.setText("");
		portSpinner.setIntValue(DEFAULT_PORT);
		timeoutSpinner.setLongValue(1L);
		passwordRadio.setSelected(true);
		passwordField.setText("");
		passwordSecretField.setText("");
		keyFileField.setText("");
		passphraseField.setText("");
		listNamesCheckBox.setSelected(false);
		followLinksCheckBox.setSelected(false);
		verifyHostCheckBox.setSelected(false);
		useStartDirectoryCheckBox.setSelected(false);
		startDirectoryField.setText("");
		keepAliveCheckBox.setSelected(true);
		keepAliveSpinner.setIntValue(10);
	}

	/**
	 * Passes this view so that the listener can read from it and write back into it.
	 */
	protected void onKeyFileBrowse() {
		listener.onKeyFileBrowse(this);
	}

	protected void onStartDirectoryBrowse() {
		listener.onStartDirectoryBrowse(this);
	}

	/**
	 * Runs once, from the constructor.
	 */
	private void initialize() {
		layoutPanel();
		setLabels();
		bindComponents();
	}

	private void layoutPanel() {
		panel.setLayout(new BorderLayout(0, 12));
		// Entry 12 serves as the BorderLayout constraint for the scrolled form.
		panel.add(new JScrollPane(createFormPanel()), labels[12]);
	}

	private void setLabels() {
		nameLabel.setText(resources.getString(labels[20]));
		hostLabel.setText(resources.getString(labels[22]));
		portLabel.setText(resources.getString(labels[25]));
		timeoutLabel.setText(resources.getString(labels[28]));
		passwordHintLabel.setText(resources.getString(labels[21]));
		passwordRadio.setText(resources.getString(labels[15]));
		passwordLabel.setText(resources.getString(labels[19]));
		keyRadio.setText(resources.getString(labels[17]));
		keyFileLabel.setText(resources.getString(labels[14]));
		passphraseLabel.setText(resources.getString(labels[16]));
		listNamesCheckBox.setText(resources.getString(labels[24]));
		followLinksCheckBox.setText(resources.getString(labels[23]));
		verifyHostCheckBox.setText(resources.getString(labels[29]));
		useStartDirectoryCheckBox.setText(resources.getString(labels[27]));
		keepAliveCheckBox.setText(resources.getString(labels[13]));
		hintLabel.setText(resources.getString(labels[26]));
		keyFileBrowseButton.setText(resources.getString(labels[18]));
		startDirectoryBrowseButton.setText(resources.getString(labels[18]));
	}

	private void bindComponents() {
		// Enabler.bind ties each radio or checkbox to the widgets listed after it: password mode
		// to both password fields, the start-directory box to its field and button, and keep-alive
		// to its spinner.
		UITools.group(passwordRadio, keyRadio);
		Enabler.bind(passwordRadio, passwordField, passwordSecretField);
		Enabler.bind(useStartDirectoryCheckBox, startDirectoryField, startDirectoryBrowseButton);
		Enabler.bind(keepAliveCheckBox, keepAliveSpinner);
		keyFileBrowseButton.addActionListener(new KeyFileBrowseAction(this));
		startDirectoryBrowseButton.addActionListener(new StartDirectoryBrowseAction(this));
		// Clipboard menus are attached to the name, host, password, key-file and passphrase
		// fields; the start-directory field gets none.
		clipboard.bind(nameField);
		clipboard.bind(hostField);
		clipboard.bind(passwordField);
		clipboard.bind(passwordSecretField);
		clipboard.bind(keyFileField);
		clipboard.bind(passphraseField);
	}

	private JPanel createFormPanel() {
		// Layout, column and row constraints come from decoded entries 10, 9 and 4. Each widget's
		// cell constraint is another entry, with 7, 11 and 8 reused across rows.
		JPanel panel = new JPanel(new MigLayout(labels[10], labels[9], labels[4]));
		panel.add(nameLabel, labels[7]);
		panel.add(nameField, labels[11]);
		panel.add(hostLabel, labels[7]);
		panel.add(hostField, labels[11]);
		panel.add(portLabel, labels[7]);
		panel.add(portSpinner, labels[8]);
		panel.add(timeoutLabel, labels[7]);
		panel.add(timeoutSpinner, labels[3]);
		panel.add(passwordHintLabel, labels[11]);
		panel.add(keyFileLabel, labels[7]);
		panel.add(keyFileField, labels[6]);
		panel.add(keyFileBrowseButton, labels[8]);
		panel.add(passphraseLabel, labels[7]);
		panel.add(passphraseField, labels[11]);
		// Added without a constraint, so it takes MigLayout's default cell.
		panel.add(passwordRadio);
		panel.add(passwordField, labels[11]);
		panel.add(passwordLabel, labels[7]);
		panel.add(passwordSecretField, labels[11]);
		panel.add(keyRadio, labels[5]);
		panel.add(followLinksCheckBox, labels[5]);
		panel.add(verifyHostCheckBox, labels[5]);
		panel.add(listNamesCheckBox, labels[5]);
		panel.add(useStartDirectoryCheckBox);
		panel.add(startDirectoryField, labels[6]);
		panel.add(startDirectoryBrowseButton, labels[8]);
		panel.add(keepAliveCheckBox);
		panel.add(keepAliveSpinner, labels[3]);
		panel.add(hintLabel, labels[11]);
		panel.setBorder(UITools.createRecommendedBorder());
		return panel;
	}

	/**
	 * 22 is the standard SSH port, used both for the spinner and by reset.
	 */
	private static final int DEFAULT_PORT = 22;
	/**
	 * The factor for converting between minute-based spinners and millisecond values.
	 */
	private static final long MILLIS_PER_MINUTE = 60000L;

	private SftpFormListener listener;

	private final ClipboardMenuController clipboard;
	private final Resources resources;
	private final JPanel panel;
	private final JLabel nameLabel;
	private final JTextField nameField;
	private final JLabel hostLabel;
	private final JTextField hostField;
	private final JLabel portLabel;
	private final PortSpinner portSpinner;
	private final JLabel timeoutLabel;
	private final IntegerSpinner timeoutSpinner;
	private final JLabel passwordHintLabel;
	private final JRadioButton passwordRadio;
	private final JTextField passwordField;
	private final JLabel passwordLabel;
	private final JPasswordField passwordSecretField;
	private final JRadioButton keyRadio;
	private final JLabel keyFileLabel;
	private final JTextField keyFileField;
	private final JButton keyFileBrowseButton;
	private final JLabel passphraseLabel;
	private final JPasswordField passphraseField;
	private final JCheckBox listNamesCheckBox;
	private final JCheckBox followLinksCheckBox;
	private final JCheckBox verifyHostCheckBox;
	private final JCheckBox useStartDirectoryCheckBox;
	private final JTextField startDirectoryField;
	private final JButton startDirectoryBrowseButton;
	private final JCheckBox keepAliveCheckBox;
	private final IntegerSpinner keepAliveSpinner;
	private final JLabel hintLabel;

	/**
	 * Decoded once at class load and read by position, as the bundle name, resource keys, the card
	 * name and layout constraints.
	 */
	private static final String[] labels = new String[]{
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
	};

	/**
	 * A one-character input has that character XORed with 33 before fromXorChars runs; a longer
	 * input passes through as its char array.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 33);
		}
		return chars;
	}

	// XOR-decodes the string constants with a five-value rolling key
	private static String fromXorChars(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			int key;
			// The key cycles with the index mod 5; for example, index 8 gives 8 % 5 = 3 and key
			// 120.
			switch (i % 5) {
				case 0: {
					key = 110;
					break;
				}
				case 1: {
					key = 43;
					break;
				}
				case 2: {
					key = 110;
					break;
				}
				case 3: {
					key = 120;
					break;
				}
				default: {
					key = 33;
					break;
				}
			}
			// Writes into the passed array in place; XOR with the same key again would restore the
			// input char.
			chars[i] = (char) (c ^ key);
		}
		// Interning returns one shared instance for equal decoded strings.
		return new String(chars).intern();
	}

}
