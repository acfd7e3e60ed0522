/*
 * Receives the outcome of FileChooserHelper: an error, a chosen path, or a cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

public interface FileChooserCallback {
	public void onError();
	public void fileSelected(String path);
	public void onCancel();
}
