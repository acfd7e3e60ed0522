/*
 * Shows the SFTP proxy form's error messages and its key-file and directory pickers, and reports
 * each outcome back through a FileBrowseListener. Each message method shows a modal error box
 * whose title comes from one shared resource entry, then calls onDialogDismissed. Both pickers
 * share lastDirectory, so a later picker opens where the previous choice was made. A chosen path
 * goes to setKeyFile or setStartDirectory, and a cancelled picker ends in the matching cancel
 * callback.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SftpProxyDialogs {
	/**
	 * Decoded once at class load and read by position: entry 7 names the Resources bundle, and the
	 * others are message and title keys.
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
	};

	public SftpProxyDialogs(Component parent) {
		this.parent = parent;
		this.resources = new Resources(labels[7]);
	}

	public void showNameRequired(FileBrowseListener listener) {
		JOptionPane.showMessageDialog(
				parent,
				resources.getString(labels[0]),
				resources.getString(labels[1]),
				JOptionPane.ERROR_MESSAGE);
		listener.onDialogDismissed();
	}

	/**
	 * The clashing name is passed to getString as a format argument for the message.
	 */
	public void showDuplicateName(FileBrowseListener listener, String name) {
		JOptionPane.showMessageDialog(
				parent,
				resources.getString(labels[3], name),
				resources.getString(labels[1]),
				JOptionPane.ERROR_MESSAGE);
		listener.onDialogDismissed();
	}

	public void showHostRequired(FileBrowseListener listener) {
		JOptionPane.showMessageDialog(
				parent,
				resources.getString(labels[6]),
				resources.getString(labels[1]),
				JOptionPane.ERROR_MESSAGE);
		listener.onDialogDismissed();
	}

	public void showPasswordRequired(FileBrowseListener listener) {
		JOptionPane.showMessageDialog(
				parent,
				resources.getString(labels[5]),
				resources.getString(labels[1]),
				JOptionPane.ERROR_MESSAGE);
		listener.onDialogDismissed();
	}

	public void chooseKeyFile(FileBrowseListener listener) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle(resources.getString(labels[4]));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Null until the first approved pick, so the first chooser opens in JFileChooser's default
		// directory.
		if (lastDirectory != null) {
			fileChooser.setCurrentDirectory(lastDirectory);
		}
		if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fileChooser.getSelectedFile();
			// Keeps the key file's parent folder, so the next chooser of either kind starts there.
			lastDirectory = selectedFile.getParentFile();
			listener.setKeyFile(selectedFile.getAbsolutePath());
			// Returns after a pick unless SftpProxyView.skipNotify is set, in which case
			// onKeyFileCancelled also runs after setKeyFile.
			if (!SftpProxyView.skipNotify) {
				return;
			}
		}
		listener.onKeyFileCancelled();
	}

	public void chooseDirectory(FileBrowseListener listener) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle(resources.getString(labels[2]));
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (lastDirectory != null) {
			fileChooser.setCurrentDirectory(lastDirectory);
		}
		if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fileChooser.getSelectedFile();
			// The chosen directory itself is remembered, not its parent as in the key-file case.
			lastDirectory = selectedFile;
			listener.setStartDirectory(selectedFile.getAbsolutePath());
			if (!SftpProxyView.skipNotify) {
				return;
			}
		}
		listener.onDirectoryCancelled();
	}

	private final Component parent;
	private final Resources resources;
	/**
	 * Shared by both pickers and kept for the life of this instance.
	 */
	private File lastDirectory;

	/**
	 * A one-character input has that character XORed with 17 before fromXorChars runs; a longer
	 * input passes through as its char array.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 17);
		}
		return chars;
	}

	// XOR-decodes the string constants with a five-value rolling key
	private static String fromXorChars(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			int key;
			// The key cycles with the index mod 5; for example, index 7 gives 7 % 5 = 2 and key
			// 91.
			switch (i % 5) {
				case 0: {
					key = 72;
					break;
				}
				case 1: {
					key = 75;
					break;
				}
				case 2: {
					key = 91;
					break;
				}
				case 3: {
					key = 74;
					break;
				}
				default: {
					key = 17;
					break;
				}
			}
			// Writes into the passed array in place; XOR with the same key again would restore the
			// input char.
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

}
