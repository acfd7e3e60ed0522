/*
 * Contract for obtaining a file through a callback: selectFile reports completion with the file,
 * or cancellation, to the given Listener.
 */
package com.elrorio.util.gui.filechooser;

import java.io.File;

public interface FileSelector {

	interface Listener {
		void onCompleted(FileSelector selector, File file);
		void onCancelled(FileSelector selector);
	}

	void selectFile(Listener listener);

}
