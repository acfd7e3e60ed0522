/*
 * A progress display driven by a background task. The show method registers the listener that
 * receives cancel requests, and the setters update progress, message and mode.
 */
package com.elrorio.util.gui.background;

public interface BackgroundTaskView {
    void show(Listener listener);

    void hide();

    boolean isVisible();

    void setProgress(int value);

    void setMessage(String message);

    void setIndeterminate(boolean indeterminate);

    void setCancelling();

    public interface Listener {
        void onCancel(BackgroundTaskView view);
    }
}
