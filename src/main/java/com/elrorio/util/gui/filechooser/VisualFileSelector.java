/*
 * Adapts a FileSelectionView to the FileSelector contract. selectFile stores the caller's listener
 * and shows the view with this selector as the view's listener. The view's select and cancel
 * callbacks are then forwarded to the stored listener, with this selector as the source. Only one
 * caller listener is held, so a second selectFile call replaces the first.
 */
package com.elrorio.util.gui.filechooser;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;

public class VisualFileSelector implements FileSelector, FileSelectionView.Listener {

	private final FileSelectionView view;
	/**
	 * Set by selectFile; onSelect and onCancel dereference it, so a view callback that arrives
	 * before selectFile fails with NullPointerException.
	 */
	private FileSelector.Listener listener;
	public static boolean eventCountingEnabled;

	public VisualFileSelector(FileSelectionView view) {
        Assert.notNull(view);

        this.view = view;
	}

	public void selectFile(Listener listener) {
        boolean countingEnabled = eventCountingEnabled;
        Assert.notNull(listener);

        this.listener = listener;

        view.show(this);
        if (countingEnabled) {
            AbstractEvent.eventCount++;
        }
	}

	public void onSelect(FileSelectionView view, File selectedFile) {
		listener.onCompleted(this, selectedFile);
	}

	public void onCancel(FileSelectionView view) {
		listener.onCancelled(this);
	}

}
