/*
 * Modal, JFileChooser-backed view whose show blocks until the dialog closes. It then reports the
 * selected file, or a cancellation for any outcome other than approval. Subclasses configure the
 * chooser through init.
 */
package com.elrorio.util.gui.filechooser.swing;

import com.elrorio.util.gui.filechooser.FileSelectionView;

import java.awt.Component;

import javax.swing.JFileChooser;

public class FileSelectionDialog implements FileSelectionView {

	protected final Component parent;
	protected final JFileChooser chooser;

	public FileSelectionDialog(Component parent) {
		this.parent = parent;
		chooser = new JFileChooser();
		init();
	}

	public void show(Listener listener) {
		// A null approve text leaves the chooser's current button label in place; closing,
		// cancelling or an error all take the cancel path.
		if (chooser.showDialog(parent, null) != JFileChooser.APPROVE_OPTION) {
			listener.onCancel(this);
			return;
		}
		listener.onSelect(this, chooser.getSelectedFile());
	}

	public void hide() {
		// do nothing
	}

	/**
	 * Hook the constructor calls after the chooser exists; a subclass override runs before that
	 * subclass's own field initializers.
	 */
	protected void init() {
	}

}
