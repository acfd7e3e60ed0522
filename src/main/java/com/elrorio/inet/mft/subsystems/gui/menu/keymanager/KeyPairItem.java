/*
 * Tree item that shows one stored key entry under its alias. The tree label is the alias, and the
 * collapsed and expanded states share one icon. The item's component is a panel with a single tab
 * holding a label and a field with the key's algorithm. The constructor rejects null arguments and
 * builds and fills all widgets once, so the display shows the record as it was at construction.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.elements.LabelField;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class KeyPairItem implements ComponentTree.Item {

	/**
	 * Loaded once per class from a classpath resource and shared by every item.
	 */
	private static Icon icon = new ImageIcon(KeyPairItem.class.getResource(decode(prepare(""))), "");

	private final ClipboardMenuController clipboardController;
	private final String alias;
	private final PublicKeyRecord keyRecord;
	private final Resources resources;
	private final JPanel panel;
	private final JTabbedPane tabbedPane;
	private final JLabel label;
	private final JTextField keyAlgorithmField;

	private static final String[] strings = {decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare(""))};

	public KeyPairItem(ClipboardMenuController clipboardController, String alias, PublicKeyRecord keyRecord) {
		Parameters.assertNotNull(clipboardController);
		this.clipboardController = clipboardController;
		Parameters.assertNotNull(alias);
		this.alias = alias;
		Parameters.assertNotNull(keyRecord);
		this.keyRecord = keyRecord;
		resources = new Resources(strings[7]);
		panel = new JPanel();
		tabbedPane = new JTabbedPane();
		label = new JLabel();
		keyAlgorithmField = new LabelField();
		// Layout runs last, so the resources and widgets it uses are already assigned.
		layoutComponents();
	}

	@Override
	public String getName() {
		// The name is a fixed prefix plus the alias, so two items with equal aliases get equal
		// names.
		return strings[6] + alias;
	}

	@Override
	public String getText() {
		return alias;
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	@Override
	public Icon getExpandedIcon() {
		return icon;
	}

	@Override
	public JComponent asJComponent() {
		return panel;
	}

	public String getAlias() {
		return alias;
	}

	public PublicKeyRecord getKeyRecord() {
		return keyRecord;
	}

	private void layoutComponents() {
		layoutTabs();
		bindAlgorithmField();
		populateFields();
	}

	private void layoutTabs() {
		panel.setLayout(new BorderLayout(0, 0));
		tabbedPane.addTab(alias, createTabPanel());
		panel.add(tabbedPane, strings[5]);
	}

	private void bindAlgorithmField() {
		// Hands the algorithm field to the controller passed in by the caller, which may be shared
		// by many items.
		clipboardController.bind(keyAlgorithmField);
	}

	private void populateFields() {
		label.setText(resources.getString(strings[0]));
		// Only the key's algorithm name is shown; the label text comes from the resource bundle.
		keyAlgorithmField.setText(keyRecord.getKey().getAlgorithm());
	}

	private JPanel createTabPanel() {
		// A separate local MigLayout panel holds the label and field, with its constraints taken
		// from the constants. It becomes the content of the single tab named after the alias.
		JPanel panel = new JPanel(new MigLayout(strings[2], strings[1], strings[3]));
		panel.add(label);
		panel.add(keyAlgorithmField, strings[4]);
		panel.setBorder(UITools.createRecommendedBorder());
		return panel;
	}

	// Decoding of the obfuscated string constants
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3f;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		// Each char is XORed with one of five keys chosen by its index modulo 5; index 6 takes the
		// case 1 key.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 102;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 63;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
