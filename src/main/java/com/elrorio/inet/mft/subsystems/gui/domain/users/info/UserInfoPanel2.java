/*
 * Builds and backs a tab that edits one user account: text fields, sortable group and permission
 * lists, combos for login redirections and folders, an optional expiration date and six flag check
 * boxes. The constructor creates every component and then calls initComponents, which sets up the
 * renderer, layout, label texts and bindings in that order. Callers fill the form through the
 * setters and read it back through the getters, which read the widgets directly. Available choices
 * must be set before selected ones, because a selection can only pick an entry already in the list
 * or combo. clearForm resets all controls to the defaults for a new account.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.elements.SelectableListListener;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import net.miginfocom.swing.MigLayout;

public class UserInfoPanel2 implements TabItem {

	/**
	 * Passed to JSpinner.DateEditor, so it must follow SimpleDateFormat pattern syntax.
	 */
	private static final String DATE_FORMAT = decodeString(toXorChars(""));
	private final ClipboardMenuController clipboardMenu;
	/**
	 * Not private, so other classes in the package can read it; the panel passes itself to
	 * RedirectionCellRenderer.
	 */
	final Resources resources;
	private final JPanel panel;
	private final JLabel nameLabel;
	private final JTextField name;
	private final JLabel homeLabel;
	private final JTextField home;
	private final JLabel rootDirLabel;
	private final JTextField rootDir;
	private final JLabel quotaLabel;
	private final JTextField quota;
	private final JTextField maxIdle;
	private final JLabel maxIdleLabel;
	private final JTextField password;
	private final JLabel groupsLabel;
	private final SelectableList<String> groups;
	private final JLabel permissionsLabel;
	private final SelectableList<String> permissions;
	private final JCheckBox folderCheck;
	private final JComboBox folders;
	private final JCheckBox expirationCheck;
	private final JSpinner expirationSpinner;
	private final JLabel expirationLabel;
	private final JLabel permissionsListLabel;
	private final JComboBox redirections;
	private final JCheckBox isActive;
	private final JCheckBox isAdmin;
	private final JCheckBox isLocked;
	private final JCheckBox isAllowLogin;
	private final JCheckBox isPasswordChangeable;
	private final JCheckBox isGuest;
	/**
	 * Holds 34 keys filled once at class load: 0 names the bundle, 1 to 14 are MigLayout
	 * constraints, 15 to 31 are label-text keys, 32 is the tab-title key and 33 is the
	 * BorderLayout position of the form.
	 */
	private static final String[] strings;
	static {
		String[] s = new String[34];
		s[0] = decodeString(toXorChars(""));
		s[1] = decodeString(toXorChars(""));
		s[2] = decodeString(toXorChars(""));
		s[3] = decodeString(toXorChars(""));
		s[4] = decodeString(toXorChars(""));
		s[5] = decodeString(toXorChars(""));
		s[6] = decodeString(toXorChars(""));
		s[7] = decodeString(toXorChars(""));
		s[8] = decodeString(toXorChars(""));
		s[9] = decodeString(toXorChars(""));
		s[10] = decodeString(toXorChars(""));
		s[11] = decodeString(toXorChars(""));
		s[12] = decodeString(toXorChars(""));
		s[13] = decodeString(toXorChars(""));
		s[14] = decodeString(toXorChars(""));
		s[15] = decodeString(toXorChars(""));
		s[16] = decodeString(toXorChars(""));
		s[17] = decodeString(toXorChars(""));
		s[18] = decodeString(toXorChars(""));
		s[19] = decodeString(toXorChars(""));
		s[20] = decodeString(toXorChars(""));
		s[21] = decodeString(toXorChars(""));
		s[22] = decodeString(toXorChars(""));
		s[23] = decodeString(toXorChars(""));
		s[24] = decodeString(toXorChars(""));
		s[25] = decodeString(toXorChars(""));
		s[26] = decodeString(toXorChars(""));
		s[27] = decodeString(toXorChars(""));
		s[28] = decodeString(toXorChars(""));
		s[29] = decodeString(toXorChars(""));
		s[30] = decodeString(toXorChars(""));
		s[31] = decodeString(toXorChars(""));
		s[32] = decodeString(toXorChars(""));
		s[33] = decodeString(toXorChars(""));
		strings = s;
	}

	public UserInfoPanel2(ClipboardMenuController clipboardMenu) {
		Parameters.assertNotNull(clipboardMenu);

		this.clipboardMenu = clipboardMenu;
		this.resources = new Resources(strings[0]);
		this.panel = new JPanel();
		this.nameLabel = new JLabel();
		this.name = new JTextField();
		this.homeLabel = new JLabel();
		this.home = new JTextField();
		this.rootDirLabel = new JLabel();
		this.rootDir = new JTextField();
		this.quotaLabel = new JLabel();
		// Column counts set preferred widths only: 4 for the quota, 11 for the maximum idle time
		// and 7 for the password. They do not limit input length.
		this.quota = new JTextField(4);
		this.maxIdle = new JTextField(11);
		this.maxIdleLabel = new JLabel();
		this.password = new JTextField(7);
		this.groupsLabel = new JLabel();
		this.groups = new SelectableList<String>();
		this.permissionsLabel = new JLabel();
		this.permissions = new SelectableList<String>();
		this.folderCheck = new JCheckBox();
		this.folders = new JComboBox();
		this.expirationCheck = new JCheckBox();
		// Starts at the current time with no lower or upper bound, and the arrows step one day at
		// a time.
		this.expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
		// Needs the spinner assigned on the previous line, because the editor is built around that
		// spinner.
		this.expirationSpinner.setEditor(new JSpinner.DateEditor(expirationSpinner, DATE_FORMAT));
		this.expirationLabel = new JLabel();
		this.permissionsListLabel = new JLabel();
		this.redirections = new JComboBox();
		this.isActive = new JCheckBox();
		this.isAdmin = new JCheckBox();
		this.isAllowLogin = new JCheckBox();
		this.isLocked = new JCheckBox();
		this.isPasswordChangeable = new JCheckBox();
		this.isGuest = new JCheckBox();

		// Runs last, because the init steps read every field assigned above.
		initComponents();
	}

	public String getTitle() {
		return resources.getString(strings[32]);
	}

	/**
	 * Returns the same panel on every call; all building happens in the constructor.
	 */
	public JComponent initialize() {
		return panel;
	}


	public String getName() {
		return name.getText();
	}

	public void setName(String name) {
		this.name.setText(name);
	}


	public String getHome() {
		return home.getText();
	}

	public void setHome(String home) {
		this.home.setText(home);
	}


	public String getRootDir() {
		return rootDir.getText();
	}

	public void setRootDir(String rootDir) {
		this.rootDir.setText(rootDir);
	}


	public String getQuota() {
		return quota.getText();
	}

	public void setQuota(String quota) {
		this.quota.setText(quota);
	}


	public String getMaxIdle() {
		return maxIdle.getText();
	}

	public void setMaxIdle(String maxIdle) {
		this.maxIdle.setText(maxIdle);
	}


	public String getPassword() {
		return password.getText();
	}

	public void setPassword(String password) {
		this.password.setText(password);
	}


	public void setAvailableGroups(String[] groups) {
		// Sorts the caller's array in place, so the caller also sees it reordered; permissions, by
		// contrast, keep their given order.
		Arrays.sort(groups);
		this.groups.setElements(false, groups);
	}

	public String[] getSelectedGroups() {
		return groups.getSelectedElements();
	}

	public void setSelectedGroups(String[] selectedGroups) {
		// Null keeps the current selection.
		if (selectedGroups != null) groups.setSelectedElements(selectedGroups);
	}


	public void setAvailablePermissions(List<String> directories) {
		permissions.setElements(false, directories.toArray(new String[directories.size()]));
	}

	public String[] getSelectedPermissions() {
		return permissions.getSelectedElements();
	}

	public void setSelectedPermissions(String[] selectedPermissions) {
		permissions.setSelectedElements(selectedPermissions);
	}


	/**
	 * Clearing first makes repeated calls replace the entries rather than append to them; the
	 * first item added becomes the selection.
	 */
	public void setRedirections(LoginRedirection[] redirections) {
		this.redirections.removeAllItems();
		for (LoginRedirection loginRedirection : redirections) {
			this.redirections.addItem(loginRedirection);
		}
	}

	public LoginRedirection getSelectedRedirection() {
		// Null when the combo is empty.
		return (LoginRedirection) redirections.getSelectedItem();
	}

	public void setSelectedRedirection(LoginRedirection redirection) {
		// Null keeps the current selection.
		if (redirection != null) redirections.setSelectedItem(redirection);
	}


	public void setFolders(List<String> directories) {
		folders.removeAllItems();
		for (String directory : directories) {
			folders.addItem(directory);
		}
		// With no directories the folder check box is disabled. It is also unchecked on every
		// call, so a new list never starts with a folder chosen.
		folderCheck.setEnabled(!directories.isEmpty());
		folderCheck.setSelected(false);
	}

	public String getSelectedFolder() {
		// An unchecked box yields null even when the combo has an item selected.
		return folderCheck.isSelected() ? (String) folders.getSelectedItem() : null;
	}

	public void setSelectedFolder(String folder) {
		if (folder != null) {
			// A non-editable JComboBox ignores values that are not in its list, so the box is
			// checked only when the folder was found. For example, "a" against the list [b, c]
			// leaves b selected and the box unchecked.
			folders.setSelectedItem(folder);
			folderCheck.setSelected(folder.equals(folders.getSelectedItem()));
		} else {
			folderCheck.setSelected(false);
		}
	}


	public Date getExpirationDate() {
		// An unchecked box yields null whatever date the spinner shows.
		return expirationCheck.isSelected() ? (Date) expirationSpinner.getValue() : null;
	}

	public void setExpirationDate(Date date) {
		if (date != null) {
			expirationCheck.setSelected(true);
			expirationSpinner.setValue(date);
		} else {
			expirationCheck.setSelected(false);
			// Resets the spinner to now so that checking the box later starts from today.
			expirationSpinner.setValue(new Date());
		}
	}


	public boolean isActive() {
		return isActive.isSelected();
	}

	public void setActive(boolean active) {
		this.isActive.setSelected(active);
	}


	public boolean isAdmin() {
		return isAdmin.isSelected();
	}

	public void setAdmin(boolean admin) {
		this.isAdmin.setSelected(admin);
	}


	public boolean isLocked() {
		return isLocked.isSelected();
	}

	public void setLocked(boolean locked) {
		this.isLocked.setSelected(locked);
	}


	public boolean isAllowLogin() {
		return isAllowLogin.isSelected();
	}

	public void setAllowLogin(boolean allowLogin) {
		this.isAllowLogin.setSelected(allowLogin);
	}


	public boolean isPasswordChangeable() {
		return isPasswordChangeable.isSelected();
	}

	public void setPasswordChangeable(boolean passwordChangeable) {
		this.isPasswordChangeable.setSelected(passwordChangeable);
	}


	public boolean isGuest() {
		return isGuest.isSelected();
	}

	public void setGuest(boolean guest) {
		this.isGuest.setSelected(guest);
	}


	/**
	 * After this the groups, permissions, folders and redirections lists are empty, so their
	 * available entries must be set again before any selection. Active, allow-login and
	 * password-changeable start checked; admin, locked and guest start unchecked.
	 */
	public void clearForm() {
		name.setText("");
		home.setText("");
		rootDir.setText("");
		quota.setText("");
		maxIdle.setText("");
		password.setText("");
		groups.setElements(false, new String[0]);
		permissions.setElements(false, new String[0]);
		redirections.removeAllItems();
		folderCheck.setSelected(false);
		folders.removeAllItems();
		expirationCheck.setSelected(false);
		expirationSpinner.setValue(new Date());
		isActive.setSelected(true);
		isAdmin.setSelected(false);
		isLocked.setSelected(false);
		isAllowLogin.setSelected(true);
		isPasswordChangeable.setSelected(true);
		isGuest.setSelected(false);
	}


	/**
	 * Texts are set after the layout, but both only touch components the constructor has already
	 * created.
	 */
	private void initComponents() {
		initRenderers();
		initPanelLayout();
		initTexts();
		initBindings();
	}

	private void initRenderers() {
		redirections.setRenderer(new RedirectionCellRenderer(this));
	}

	private void initPanelLayout() {
		panel.setLayout(new BorderLayout(0, 0));
		// strings[33] is the BorderLayout position; the scroll pane lets the whole form scroll
		// when the tab is smaller than it.
		panel.add(new JScrollPane(createFormPanel()), strings[33]);
		panel.setBorder(UITools.createRecommendedBorder());
	}

	private void initTexts() {
		nameLabel.setText(resources.getString(strings[19]));
		homeLabel.setText(resources.getString(strings[29]));
		rootDirLabel.setText(resources.getString(strings[27]));
		quotaLabel.setText(resources.getString(strings[30]));
		maxIdleLabel.setText(resources.getString(strings[25]));
		groupsLabel.setText(resources.getString(strings[20]));
		permissionsLabel.setText(resources.getString(strings[22]));
		permissionsListLabel.setText(resources.getString(strings[31]));
		folderCheck.setText(resources.getString(strings[21]));
		expirationCheck.setText(resources.getString(strings[23]));
		expirationLabel.setText(resources.getString(strings[16]));
		isActive.setText(resources.getString(strings[18]));
		isAdmin.setText(resources.getString(strings[28]));
		isLocked.setText(resources.getString(strings[17]));
		isAllowLogin.setText(resources.getString(strings[15]));
		isPasswordChangeable.setText(resources.getString(strings[26]));
		isGuest.setText(resources.getString(strings[24]));
	}

	private void initBindings() {
		Enabler.bind(folderCheck, folders);
		Enabler.bind(expirationCheck, expirationSpinner);
		SelectableListListener.bind(groups);
		SelectableListListener.bind(permissions);
		clipboardMenu.bind(name);
		clipboardMenu.bind(home);
		clipboardMenu.bind(rootDir);
		clipboardMenu.bind(quota);
		clipboardMenu.bind(maxIdle);
		clipboardMenu.bind(password);
	}

	private Component createFormPanel() {
		// The MigLayout arguments are the layout, column and row constraints; each component's own
		// constraint string below sets its cell and wrapping, so the order of the add calls is the
		// order of the cells.
		JPanel formPanel = new JPanel(new MigLayout(strings[7], strings[11], strings[8]));

		formPanel.add(nameLabel, strings[6]);
		formPanel.add(name, strings[13]);

		formPanel.add(homeLabel, strings[6]);
		formPanel.add(home, strings[13]);

		formPanel.add(rootDirLabel, strings[6]);
		formPanel.add(rootDir, strings[13]);

		formPanel.add(quotaLabel, strings[6]);
		formPanel.add(quota, strings[10]);
		// On the quota row the maximum idle field comes before its label, which is added next
		// without a constraint.
		formPanel.add(maxIdle, strings[14]);
		formPanel.add(maxIdleLabel);

		// The password field has no label of its own and is placed by strings[9] alone.
		formPanel.add(password, strings[9]);

		formPanel.add(groupsLabel, strings[12]);
		// The list is wrapped in a scroll pane so that long group lists scroll instead of
		// stretching the form.
		formPanel.add(new JScrollPane(groups.asJList()), strings[1]);

		formPanel.add(permissionsLabel, strings[12]);
		formPanel.add(new JScrollPane(permissions.asJList()), strings[1]);

		formPanel.add(permissionsListLabel, strings[6]);
		formPanel.add(redirections, strings[5]);

		formPanel.add(folderCheck);
		formPanel.add(folders, strings[5]);

		formPanel.add(expirationCheck);
		formPanel.add(expirationSpinner, strings[3]);
		formPanel.add(expirationLabel, strings[2]);

		// All six flags share the constraint strings[4], so they are laid out alike in the order
		// added.
		formPanel.add(isActive, strings[4]);
		formPanel.add(isAdmin, strings[4]);
		formPanel.add(isLocked, strings[4]);
		formPanel.add(isAllowLogin, strings[4]);
		formPanel.add(isPasswordChangeable, strings[4]);
		formPanel.add(isGuest, strings[4]);

		formPanel.setBorder(UITools.createRecommendedBorder());

		return formPanel;
	}

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x2f);
		}
		return chars;
	}

	// Decodes an obfuscated string constant with a repeating five-key XOR.
	private static String decodeString(char[] chars) {
		int i = 0;
		for (int len = chars.length; i < len; i++) {
			char key;
			switch (i % 5) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 127;
					break;
				default:
					key = 47;
					break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
