/*
 * Builds the Swing form for a database log service: URL, username and password fields, a pool size
 * spinner, an idle connection timeout spinner in minutes, and one button. Callers move values in
 * and out through the getters and setters, with the timeout converted between the minutes shown
 * and the milliseconds used. User actions reach the single DbLogPanelListener: activating the tab
 * calls onOk, deactivating it calls onApply, and the button's handler is given this panel, whose
 * onCancel forwards to onTest. setListener must be called before any of these happen. Labels,
 * layout constraints and the bundle name come from a key table built when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging.db;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DbLogPanel implements DomainTab {
	/**
	 * Converts between the minutes the idle spinner shows and the milliseconds the TTL accessors
	 * use: 60 * 1000 = 60000.
	 */
	private static final long MILLIS_PER_MINUTE = 60 * 1000L;

	private final ClipboardMenuController controller;
	private final Resources resources;
	private final JPanel rootPanel;
	private final JLabel urlLabel;
	private final JTextField urlField;
	private final JLabel usernameLabel;
	private final JTextField usernameField;
	private final JLabel passwordLabel;
	private final JPasswordField passwordField;
	private final JLabel poolSizeLabel;
	private final IntegerSpinner poolSizeSpinner;
	private final JLabel idleLabel;
	private final JLabel idleTimeLabel;
	private final IntegerSpinner idleSpinner;
	private final JLabel minutesLabel;
	private final JButton cancelButton;
	private DbLogPanelListener listener;

	public static int instanceCount;

	/**
	 * Every component is created before initComponents, because layout, labelling and clipboard
	 * binding all work on these fields.
	 */
	public DbLogPanel(ClipboardMenuController clipboardMenuController) {
		int icount = instanceCount;
		Parameters.assertNotNull(clipboardMenuController);
		this.controller = clipboardMenuController;
		resources = new Resources(labelKeys[0]);
		rootPanel = new JPanel();
		urlLabel = new JLabel();
		urlField = new JTextField();
		usernameLabel = new JLabel();
		usernameField = new JTextField();
		passwordLabel = new JLabel();
		passwordField = new JPasswordField();
		poolSizeLabel = new JLabel();
		poolSizeSpinner = new IntegerSpinner(1L, 100L, 1L, 5L);
		idleLabel = new JLabel();
		idleTimeLabel = new JLabel();
		idleSpinner = new IntegerSpinner(1L, 100L, 1L, 5L);
		minutesLabel = new JLabel();
		cancelButton = new JButton();
		initComponents();
		if (icount != 0) {
			++AbstractEvent.a;
		}
	}

	public void setListener(DbLogPanelListener listener) {
		Parameters.assertNotNull(listener);
		this.listener = listener;
	}

	/**
	 * This returns the raw key-table entry, unlike getDescription, which looks its text up in the
	 * resources.
	 */
	public String getTitle() {
		return labelKeys[6];
	}

	public String getDescription() {
		return resources.getString(labelKeys[20]);
	}

	public JComponent getComponent() {
		return rootPanel;
	}

	/**
	 * Activating the tab counts as confirming the form and deactivating it as applying; both need
	 * the listener to be set.
	 */
	public void activate() {
		listener.onOk();
	}

	public void deactivate() {
		listener.onApply();
	}

  	public String getUrl() {
		return urlField.getText();
	}

	public void setUrl(String url) {
		urlField.setText(url);
	}

	public String getUsername() {
		return usernameField.getText();
	}

	public void setUsername(String username) {
		usernameField.setText(username);
	}

	public String getPassword() {
		return new String(passwordField.getPassword());
	}

	public void setPassword(String password) {
		passwordField.setText(password);
	}

	public int getPoolSize() {
		return poolSizeSpinner.getIntValue();
	}

	public void setPoolSize(int poolSize) {
		poolSizeSpinner.setIntValue(poolSize);
	}

	/**
	 * Example: a spinner value of 5 yields 5 * 60000 = 300000 milliseconds.
	 */
	public long getIdleConnectionTTL() {
		return idleSpinner.getLongValue() * MILLIS_PER_MINUTE;
	}

	/**
	 * Integer division drops any part of a minute: 90000 ms shows as 1, and 150000 ms as 2.
	 */
	public void setIdleConnectionTTL(long millis) {
		idleSpinner.setLongValue(millis / MILLIS_PER_MINUTE);
	}

	protected void onCancel() {
		listener.onTest();
	}

	private void initComponents() {
		layoutPanels();
		setLabels();
		bindFields();
	}

	private void layoutPanels() {
		// Regions are separated by a 12-pixel vertical gap. The connection form sits in a scroll
		// pane, so its fields can still be scrolled to when the panel is small.
		rootPanel.setLayout(new BorderLayout(0, 12));
		rootPanel.add(new JScrollPane(createConnectionPanel()), labelKeys[5]);
		rootPanel.add(createButtonPanel(), labelKeys[4]);
	}

	private void setLabels() {
		urlLabel.setText(resources.getString(labelKeys[15]));
		usernameLabel.setText(resources.getString(labelKeys[9]));
		passwordLabel.setText(resources.getString(labelKeys[8]));
		poolSizeLabel.setText(resources.getString(labelKeys[13]));
		idleLabel.setText(resources.getString(labelKeys[12]));
		idleTimeLabel.setText(resources.getString(labelKeys[11]));
		minutesLabel.setText(resources.getString(labelKeys[14]));
		cancelButton.setText(resources.getString(labelKeys[10]));
		cancelButton.setMnemonic(resources.getChar(labelKeys[7]));
	}

	/**
	 * The clipboard menu is bound to the three text fields only; the spinners get none.
	 */
	private void bindFields() {
		cancelButton.addActionListener(new CancelActionListener(this));
		controller.bind(urlField);
		controller.bind(usernameField);
		controller.bind(passwordField);
	}

	private JPanel createConnectionPanel() {
		// Labels and fields are added in order. urlField, usernameField, passwordField, idleLabel
		// and minutesLabel share constraint entry 16, and both spinners share entry 19.
		JPanel connectionPanel = new JPanel(new MigLayout(labelKeys[3], labelKeys[17], labelKeys[18]));
		connectionPanel.add(urlLabel);
		connectionPanel.add(urlField, labelKeys[16]);
		connectionPanel.add(usernameLabel);
		connectionPanel.add(usernameField, labelKeys[16]);
		connectionPanel.add(passwordLabel);
		connectionPanel.add(passwordField, labelKeys[16]);
		connectionPanel.add(poolSizeLabel);
		connectionPanel.add(poolSizeSpinner, labelKeys[19]);
		connectionPanel.add(idleLabel, labelKeys[16]);
		connectionPanel.add(idleTimeLabel);
		connectionPanel.add(idleSpinner, labelKeys[19]);
		connectionPanel.add(minutesLabel, labelKeys[16]);
		connectionPanel.setBorder(UITools.createRecommendedBorder());
		return connectionPanel;
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new MigLayout(labelKeys[3], labelKeys[1], ""));
		buttonPanel.add(cancelButton, labelKeys[2]);
		return buttonPanel;
	}

	/**
	 * Holds twenty-one entries, decoded once at class load. Index 0 names the Resources bundle;
	 * the others are resource keys, layout constraints and the raw title.
	 */
	private static final String[] labelKeys = new String[] {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
	};


	/**
	 * A one-character string has its first char XORed with 124; longer strings pass unchanged to
	 * xorDecode.
	 */
	private static char[] toXorChars(String s) {
		char[] input = s.toCharArray();
		if (input.length < 2) {
			input[0] ^= (char) 124;
		}
		return input;
	}

	/**
	 * Each char is XORed in place with a mask picked by position modulo 5; for instance, position
	 * 9 takes the default-case mask. The decoded text is interned.
	 */
	private static String xorDecode(char[] input) {
		for (int i = 0, n = input.length; i < n; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 0x3B;
					break;
				case 1:
					mask = 0x38;
					break;
				case 2:
					mask = 0x3F;
					break;
				case 3:
					mask = 0x1;
					break;
				default:
					mask = 0x7C;
					break;
			}
			input[i] ^= (char) mask;
		}
		return new String(input).intern();
	}
}
