/*
 * Builds a tab with two logging settings, a record-buffer spinner built with the values 10, 1000
 * and 10 and a verbose check box, plus Apply and Cancel buttons. The panel holds no configuration
 * of its own: the StateFile listener reads the current values through the getters and pushes
 * stored values back through the setters. Button presses reach onApply and onCancel, which call
 * the listener unconditionally, so setListener must have been called before either button can be
 * pressed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class LogConfigPanel implements TabItem {

	/**
	 * strings is static, so it is filled when the class loads, before this instance field reads
	 * index 18.
	 */
	private final Resources	resources		= new Resources(strings[18]);

	private final JPanel	panel		= new JPanel();

	private final JLabel	bufferLabel	= new JLabel();
	private final IntegerSpinner	bufferSpinner	= new IntegerSpinner(10L, 1000L, 10L);
	private final JCheckBox	verboseCheckBox	= new JCheckBox();
	private final JLabel	verboseLabel	= new JLabel();

	private final JButton	applyButton	= new JButton();
	private final JButton	cancelButton	= new JButton();

	/**
	 * Set only through setListener, which rejects null.
	 */
	private StateFile	listener;

	public LogConfigPanel() {
		initComponents();
	}

	@Override
	public String getTitle() {
		return resources.getString(strings[10]);
	}

	@Override
	public JComponent initialize() {
		return panel;
	}

	public void setListener(StateFile listener) {
		Parameters.assertNotNull(listener);
		this.listener = listener;
	}

	public int getMaxBufferRecords() {
		return bufferSpinner.getIntValue();
	}

	public void setMaxBufferRecords(int value) {
		bufferSpinner.setIntValue(value);
	}

	public boolean getVerbose() {
		return verboseCheckBox.isSelected();
	}

	public void setVerbose(boolean value) {
		verboseCheckBox.setSelected(value);
	}

	// implementation
	protected void onApply() {
		// The listener receives this panel so it can read getMaxBufferRecords and getVerbose
		// itself; in LoggingDomain this starts an asynchronous configuration task.
		listener.applyConfiguration(this);
	}

	protected void onCancel() {
		// LoggingDomain answers by writing its last stored configuration back through the setters,
		// discarding unapplied edits.
		listener.revertConfiguration(this);
	}

	/**
	 * Layout first so the components are placed, then texts, then listeners, so no button acts
	 * before it is labelled.
	 */
	private void initComponents() {
		initLayout();
		initTexts();
		initListeners();
	}

	private void initLayout() {
		// The settings panel and the button row go into two BorderLayout regions whose names come
		// from strings.
		panel.setLayout(new BorderLayout(0, 0));
		panel.add(createBufferPanel(), strings[9]);
		panel.add(createButtonPanel(), strings[8]);
	}

	private void initTexts() {
		bufferLabel.setText(resources.getString(strings[16]));
		verboseLabel.setText(resources.getString(strings[11]));
		verboseCheckBox.setText(resources.getString(strings[13]));
		applyButton.setText(resources.getString(strings[17]));
		applyButton.setMnemonic(resources.getChar(strings[15]));
		cancelButton.setText(resources.getString(strings[14]));
		cancelButton.setMnemonic(resources.getChar(strings[12]));
		// Called after both setText calls so any size taken from the buttons reflects their final
		// labels.
		UITools.makeSameWidth(applyButton, cancelButton);
	}

	private void initListeners() {
		applyButton.addActionListener(new ApplyButtonListener(this));
		cancelButton.addActionListener(new CancelButtonListener(this));
	}

	private JComponent createBufferPanel() {
		// MigLayout takes layout, column and row constraints in that order; the label and
		// check-box entries carry their own component constraints.
		JPanel bufferPanel = new JPanel(new MigLayout(strings[3], strings[2], strings[1]));
		bufferPanel.add(bufferLabel, strings[4]);
		bufferPanel.add(bufferSpinner);
		bufferPanel.add(verboseLabel, strings[0]);
		bufferPanel.add(verboseCheckBox, strings[5]);
		bufferPanel.setBorder(UITools.createDataBorder());
		return bufferPanel;
	}

	private JPanel createButtonPanel() {
		// Empty row constraints leave the button row at MigLayout's defaults.
		JPanel buttonPanel = new JPanel(new MigLayout(strings[3], strings[6], ""));
		buttonPanel.add(applyButton, strings[7]);
		buttonPanel.add(cancelButton);
		buttonPanel.setBorder(UITools.createRecommendedBorder());
		return buttonPanel;
	}

	/**
	 * Every entry is computed once at class load; the resource bundle name, resource keys and
	 * layout constraints are all read from this array by index.
	 */
	private static final String[]		strings	= { xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")), xorChars(toCharKey("")) };

	/**
	 * Input shorter than two characters has its first char XORed with 0x1d before xorChars applies
	 * the cyclic key.
	 */
	private static char[] toCharKey(String key) {
		char chars[] = key.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x1d;
		}
		return chars;
	}

	private static String xorChars(char chars[]) {
		int keyLength = 5;
		int keyChars[] = { 0x4b , 0x2b , 0x35 , 0x1c , 0x1d};
		// Cyclic XOR over the five key entries, in place: index 6 uses entry 1, index 10 wraps
		// back to entry 0.
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] = (char) (chars[i] ^ keyChars[i % keyLength]);
		}
		return new String(chars).intern();
	}
}
