/*
 * Feeds a LogSettingsPanel from a MarkedTextBuffer by asking the buffer for the text since its
 * marker, limited to a line count. attach must come before showLine or refresh, because those read
 * logSource without a null check. refreshIfNeeded alone allows for a detached source and skips a
 * paused view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.subsystems.gui.MarkedTextBuffer;
import com.elrorio.util.Parameters;

public class LogViewerBinder implements LogController {

    private final LogSettingsPanel view;
    private MarkedTextBuffer logSource;

    public LogViewerBinder(LogSettingsPanel view) {
        Parameters.assertNotNull(view);
        this.view = view;
    }

    public void attach(MarkedTextBuffer logSource) {
        Parameters.assertNotNull(logSource);
        this.logSource = logSource;
        // The view is filled before this binder registers as its controller.
        refreshIfNeeded();
        view.setController(this);
    }

    public void detach() {
        logSource = null;
    }

    public void refreshIfNeeded() {
        if (logSource != null && !view.isPaused()) {
            updateText();
        }
    }

    /**
     * Uses the count passed in, not the spinner's value that updateText reads.
     */
    public void showLine(int lineCount) {
        String text = logSource.getTextSinceMarker(lineCount);
        view.setText(text);
    }

    public void refresh() {
        updateText();
    }

    private void updateText() {
        String text = logSource.getTextSinceMarker(view.getLineCount());
        view.setText(text);
    }
}
