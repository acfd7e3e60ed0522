/*
 * Builds a Swing settings tab with two titled groups, one for the theme and one for the locale.
 * Each group has a label, a label showing the current value, a hint label and a combo box with its
 * own cell renderer. The constructor creates the components, then initView sets the renderers,
 * arranges the panels with MigLayout and fills in texts from a resource bundle, in that order. The
 * presenter then fills the lists with setThemes and setLocales, sets the name labels and
 * selections, and reads the chosen values back with the getters. Layout constraints and resource
 * keys come from a static XOR-decoded string table.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.uiconfiguration;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.ThemeInfo;
import com.elrorio.util.gui.tools.UITools;

import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("ALL")
public class UiConfigurationView implements TabItem {

	private final Resources resources;
	private final JPanel panel;
	private final TitledBorder themeBorder;
	private final JLabel themeLabel;
	private final JLabel themeNameLabel;
	private final JLabel themeHintLabel;
	private final JComboBox themeCombo;
	private final TitledBorder localeBorder;
	private final JLabel localeLabel;
	private final JLabel localeNameLabel;
	private final JLabel localeHintLabel;
	private final JComboBox localeCombo;
	/**
	 * Shared static value, read by this view's constructor and list setters and by the presenter's
	 * constructor. A nonzero value makes setThemes and setLocales stop after adding one item.
	 */
	public static int counter;

	// Decoded string table (resource keys and layout constraints)
	private static final String[] strings = {decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))};


	public UiConfigurationView() {
		int l = counter;
		resources = new Resources(strings[4]);
		panel = new JPanel();
		// The title starts empty; layoutPanel later puts the resource text on it.
		themeBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
		themeLabel = new JLabel();
		themeNameLabel = new JLabel();
		themeHintLabel = new JLabel();
		themeCombo = new JComboBox();
		localeBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
		localeLabel = new JLabel();
		localeNameLabel = new JLabel();
		localeHintLabel = new JLabel();
		localeCombo = new JComboBox();
		// Runs only after every field is assigned, because all three setup steps use those fields.
		initView();
		if (l != 0) {
			AbstractEvent.breakRequested++;
		}
	}

	public String getTitle() {
		// The tab title is looked up in the resource bundle each time this is called.
		return resources.getString(strings[13]);
	}

	public JComponent initialize() {
		// Returns the same prebuilt panel on every call; no components are created here.
		return panel;
	}

	public void setThemes(ThemeInfo[] themes) {
		int m = counter;
		// Clearing first means repeated calls replace the list instead of adding to it.
		themeCombo.removeAllItems();
		ThemeInfo[] themeArray;
		int length = (themeArray = themes).length;
		int index = 0;
		// Adds the themes in array order: three themes with counter at 0 give three items, and an
		// empty array leaves the combo empty.
		do {
			if (index >= length)
				break;
			ThemeInfo theme = themeArray[index];
			themeCombo.addItem(theme);
			index++;
			if (m != 0)
				break;
		} while (true);
	}

	public void setThemeName(ThemeInfo theme) {
		// Shows only the theme's name field; a null theme throws a NullPointerException.
		themeNameLabel.setText(theme.name);
	}

	public void selectTheme(ThemeInfo theme) {
		// JComboBox changes its selection only if an equal item is already in the list.
		themeCombo.setSelectedItem(theme);
	}

	public ThemeInfo getSelectedTheme() {
		return (ThemeInfo) themeCombo.getSelectedItem();
	}

	public void setLocales(Locale[] locales) {
		int n = counter;
		// Clears the list and then fills it in the same way as setThemes, one Locale per item in
		// array order.
		localeCombo.removeAllItems();
		Locale[] localeArray;
		int length = (localeArray = locales).length;
		int index = 0;
		do {
			if (index >= length)
				break;
			Locale locale = localeArray[index];
			localeCombo.addItem(locale);
			index++;
			if (n != 0)
				break;
		} while (true);
	}

	public void setLocaleName(Locale locale) {
		// The language name is given in the JVM's default display locale.
		localeNameLabel.setText(locale.getDisplayLanguage());
	}

	public void selectLocale(Locale locale) {
		localeCombo.setSelectedItem(locale);
	}

	public Locale getSelectedLocale() {
		// Returns null when the combo has no selection.
		return (Locale) localeCombo.getSelectedItem();
	}

	private void initView() {
		initComponents();
		initRenderers();
		layoutPanel();
	}

	private void initComponents() {
		// Both renderers get this view, so they can reach its state.
		themeCombo.setRenderer(new ThemeCellRenderer(this));
		localeCombo.setRenderer(new LocaleCellRenderer(this));
	}

	private void initRenderers() {
		// MigLayout takes layout, column and row constraints in that order. Both group panels are
		// added with the same constraint string.
		panel.setLayout(new MigLayout(strings[2], strings[3], strings[0]));
		panel.add(createThemePanel(), strings[1]);
		panel.add(createLocalePanel(), strings[1]);
		panel.setBorder(UITools.createRecommendedBorder());
	}

	private void layoutPanel() {
		// Sets the texts of the group titles, labels and hints. The name labels stay empty until
		// the presenter fills them.
		themeBorder.setTitle(resources.getString(strings[8]));
		themeLabel.setText(resources.getString(strings[10]));
		themeHintLabel.setText(resources.getString(strings[12]));
		localeBorder.setTitle(resources.getString(strings[11]));
		localeLabel.setText(resources.getString(strings[7]));
		localeHintLabel.setText(resources.getString(strings[9]));
	}

	private JComponent createThemePanel() {
		// Adds the label, then the name label, then the hint, then the combo. The titled border
		// sits outside the recommended padding.
		JPanel p = new JPanel(new MigLayout(strings[2], strings[3], strings[0]));
		p.add(themeLabel);
		p.add(themeNameLabel, strings[6]);
		p.add(themeHintLabel);
		p.add(themeCombo, strings[5]);
		p.setBorder(BorderFactory.createCompoundBorder(themeBorder, UITools.createRecommendedBorder()));
		return p;
	}

	private JComponent createLocalePanel() {
		// Same structure and constraint strings as the theme group, using the locale components.
		JPanel p = new JPanel(new MigLayout(strings[2], strings[3], strings[0]));
		p.add(localeLabel);
		p.add(localeNameLabel, strings[6]);
		p.add(localeHintLabel);
		p.add(localeCombo, strings[5]);
		p.setBorder(BorderFactory.createCompoundBorder(localeBorder, UITools.createRecommendedBorder()));
		return p;
	}

	/**
	 * Works like the other class's helper, but uses its own constant for one-character inputs.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x44;
		}
		return chars;
	}

	// XORs each character with a five-value repeating key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// For example, index 6 gives 6 % 5 = 1, so that char is XORed with 61.
			switch (i % 5) {
				case 0:
					key = 13;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 68;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
