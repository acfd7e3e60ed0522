/*
 * A modal dialog holding a single progress bar, which a background task drives through
 * setProgress, setMessage and setIndeterminate. Those setters may be called from any thread
 * because each one posts its change to the Swing event thread. The constructor only creates the
 * dialog, so the bar, content pane and close listener exist only once init() has run. A click on
 * the window's close button is passed to the listener given to show as a cancel request.
 */
package com.elrorio.util.gui.background.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ProgressBarDialog implements BackgroundTaskView{

    protected static final Dimension BAR_SIZE = new Dimension(300, 20);

    protected final JProgressBar bar = new JProgressBar();
    protected final JDialog dialog;

    protected BackgroundTaskView.Listener listener;

    /**
     * The dialog is created by UITools against parent and is still empty until init() is called.
     */
    public ProgressBarDialog(Component parent) {
        dialog = UITools.createDialog(parent);
    }

    /**
     * The listener is stored before setVisible because a modal dialog's setVisible(true) blocks
     * until it is hidden, and the close handler needs the listener while it is shown.
     */
    public void show(BackgroundTaskView.Listener listener) {
        Assert.notNull(listener);

        this.listener = listener;

        dialog.setVisible(true);
    }

    public void hide() {
        // Disposing both hides the modal dialog, which lets the blocked show call return, and
        // frees its native resources.
        dialog.dispose();
    }

    public boolean isVisible() {
        return dialog.isVisible();
    }

    public void setProgress(final int percentage) {
        // Queued with invokeLater so a worker thread never touches the bar directly; updates run
        // in the order they were posted.
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    bar.setValue(percentage);
                }
            }
        );
    }

    public void setMessage(final String message) {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    // The message goes into the window title, not onto the bar.
                    dialog.setTitle(message);
                }
            }
        );
    }

    public void setIndeterminate(final boolean indeterminate) {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    bar.setIndeterminate(indeterminate);
                }
            }
        );
    }

    public void setCancelling() {
        // do nothing
    }

    /**
     * Because the dialog uses DO_NOTHING_ON_CLOSE, closing only reports a cancel and the dialog
     * stays open until hide is called.
     */
    protected void windowClosing() {
        listener.onCancel(this);
    }

    protected void init() {
        initComponents();

        initDialog();

        initListeners();
    }

    private void initComponents() {
        initProgressBar();
    }

    protected void initDialog() {
        boolean flag = BusyDialog.dialogFlag;
        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setResizable(false);
        dialog.setModal(true);
        dialog.setLocationRelativeTo(dialog.getParent());
        if (AbstractEvent.breakRequested != 0) {
            BusyDialog.dialogFlag = !flag;
        }
    }

    protected void initListeners() {
        dialog.addWindowListener(
            new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    ProgressBarDialog.this.windowClosing();
                }
            }
        );
    }

    protected void initProgressBar() {
        // With string painting on and an empty string set, the bar draws no percentage text.
        bar.setStringPainted(true);
        bar.setPreferredSize(BAR_SIZE);
        bar.setString("");
    }

    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        panel.add(bar);
        return panel;
    }
}
