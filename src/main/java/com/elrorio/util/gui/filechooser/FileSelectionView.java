/*
 * Callback contract for a file-picking view: show displays it and reports either the chosen file
 * or a cancellation to the given Listener.
 */
package com.elrorio.util.gui.filechooser;

import java.io.File;

public interface FileSelectionView {

	interface Listener {
		void onSelect(FileSelectionView view, File selectedFile);
		void onCancel(FileSelectionView view);
	}

	void show(Listener listener);

	void hide();

}
