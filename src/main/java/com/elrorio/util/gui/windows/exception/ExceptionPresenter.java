/*
 * Connects callers to an ExceptionView: the static helpers build a new ExceptionDialog for each
 * call and show either a plain message or a throwable. A throwable is shown with its full stack
 * trace as the details text. The presenter registers itself as the view's listener, so close and
 * details clicks come back here and are turned into calls on the view.
 */
package com.elrorio.util.gui.windows.exception;

import com.elrorio.util.Assert;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 
 * Class with some static methods to show exception window in one line.
 */
public class ExceptionPresenter implements ExceptionView.Listener {

    private final ExceptionView view;

    public static void show(Component parent, String caption, String message) {
    	new ExceptionPresenter(new ExceptionDialog(parent)).show(caption, message);
    }

    public static void show(Component parent, String caption, Throwable throwable) {
    	new ExceptionPresenter(new ExceptionDialog(parent)).show(caption, throwable);
    }
    
    public static void show(Component parent, Throwable throwable) {
    	new ExceptionPresenter(new ExceptionDialog(parent)).show(throwable);
    }

    public ExceptionPresenter(ExceptionView view) {
        Assert.notNull(view);

        this.view = view;
    }

    public void show(String caption, String message) {
        view.setVisible(this, caption, message);
    }

    public void show(String caption, Throwable throwable) {
        // The stack trace is printed into an in-memory writer so it can be passed to the view as
        // one multi-line string.
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        
        view.setVisible(this, caption, sw.toString());
    }

    public void show(Throwable throwable) {
    	// When there is no message, the caption falls back to toString(). For example, new
    	// NullPointerException() gives the class name as the caption.
    	show((throwable.getMessage() != null ? throwable.getMessage() : throwable.toString()), throwable);
    }

    /**
     * Invoked when view user press close button.
     * @param dlg ExceptionView instance.
     */
    public void onClose(ExceptionView dlg) {
        // Closing hides and disposes the view, which releases the blocked modal call.
        dlg.setUnvisible();
    }

    /**
     * Invoked when user press details button.
     * @param dlg ExceptionView instance.
     */
    public void onDetails(ExceptionView dlg) {
        // When details are shown, a click first hides them, and when they are hidden, the click
        // shows them.
        if (dlg.detailsVisible()) {
            dlg.hideDetails();
            if (!ExceptionDialog.detailsToggle) {
                return;
            }
        }
        dlg.showDetails();
    }

}
