package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A task that calls the Manager in the background and hands a value (what it loaded or stored) to its listener.
 * A failure is shown in an error dialog; closing it drops the value and reports a cancellation.
 *
 * @param <V> the type of the value
 */
public abstract class ManagerValueTask<V> extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;

    /**
     * The value: set when the task is launched (what it stores) or by {@link #run()} (what it loads).
     */
    protected final AtomicReference<V> value;

    protected ManagerValueTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        value = new AtomicReference<V>();
    }

    /**
     * Hands the value to the listener.
     */
    protected abstract void completed(V value);

    /**
     * Tells the listener that the task was cancelled or failed.
     */
    protected abstract void cancelled();

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        value.set(null);
        cancelled();
    }

    @Override
    protected void taskCompleted() {
        completed(value.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        cancelled();
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
