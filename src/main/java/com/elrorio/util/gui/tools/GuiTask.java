/*
 * Runs a wrapped task on a TaskExecutor while a modal progress dialog is up, then disposes the
 * dialog. execute submits a TaskAdapter that runs the wrapped task and reports its cancellation,
 * and then blocks in setVisible on the modal dialog. As the adapter's listener, taskStarted holds
 * the worker until the dialog is visible or the task is canceled, and taskDone hides the dialog on
 * the event thread, which lets execute continue and dispose it. Closing the dialog window cancels
 * the wrapped task.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;
import com.elrorio.util.task.TaskExecutor;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class GuiTask extends AbstractTask implements AbstractTask.Listener {

    private final JDialog dialog;
    private final AbstractTask task;
    private final TaskExecutor executor;

    public GuiTask(ProgressBarDialog dialog, AbstractTask task, TaskExecutor executor) {
        Assert.notNull(dialog);
        this.dialog = dialog;
        Assert.notNull(task);
        this.task = task;
        Assert.notNull(executor);
        this.executor = executor;
        this.dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                GuiTask.this.task.cancel();
            }
        });
    }

    public GuiTask(String title, boolean indeterminate, AbstractTask task, TaskExecutor executor) {
        this(new ProgressBarDialog(null, title, indeterminate), task, executor);
    }

    public GuiTask(Frame frame, String title, boolean indeterminate, AbstractTask task, TaskExecutor executor) {
        this(new ProgressBarDialog(frame, title, indeterminate), task, executor);
    }

    public void taskStarted(AbstractTask task) {
        final int loopBreak = UITools.loopBreakFlag;
        // Polls every 100 ms so the task body does not run before the modal dialog is showing;
        // otherwise a fast task could hide the dialog before it appears, and the later
        // setVisible(true) would block with nothing left to close it.
        while (!dialog.isVisible() && !task.isCanceled()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException err) {
                if (0 != loopBreak) break;
            }
        }
    }

    public void taskError(AbstractTask task, Throwable error) {
    }

    public void taskDone(AbstractTask task) {
        // Swing components are changed on the event thread; hiding the modal dialog returns
        // control from setVisible(true) in execute.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                hideDialog();
            }
        });
    }

    public JDialog getDialog() {
        return dialog;
    }

    @Override
    protected void execute() throws Exception {
        // The order matters: the task is submitted before the blocking modal show, and dispose
        // runs only after the dialog has been hidden.
        startTask();
        showDialog();
        disposeDialog();
    }

    private void startTask() {
        final TaskAdapter adapter = new TaskAdapter(task);
        adapter.setListener(this);
        executor.addTask(adapter);
        adapter.waitUntilStarted();
    }

    private void showDialog() {
        dialog.setVisible(true);
    }

    private void hideDialog() {
        dialog.setVisible(false);
    }

    private void disposeDialog() {
        dialog.dispose();
    }

    /**
     * Modal, non-resizable dialog holding one 300x20 progress bar whose painted string carries the
     * task name; setTaskProgress sets the bar value in JProgressBar's default 0 to 100 range.
     */
    public static class ProgressBarDialog extends JDialog {

        private static final Dimension BAR_SIZE = new Dimension(300, 20);
        private final JProgressBar bar;

        public ProgressBarDialog(Frame frame, String title, boolean indeterminate) {
            super(frame, title);
            bar = createProgressBar(indeterminate);
            compose();
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setResizable(false);
            // Modality makes setVisible(true) block its caller until the dialog is hidden, which
            // GuiTask.execute relies on.
            setModal(true);
            pack();
            setLocationRelativeTo(getParent());
        }

        public void setTaskName(String name) {
            bar.setString(name);
        }

        public void setTaskProgress(int progress) {
            bar.setValue(progress);
        }

        private void compose() {
            setContentPane(createContentPanel());
        }

        private JPanel createContentPanel() {
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            panel.add(bar);
            return panel;
        }

        private JProgressBar createProgressBar(boolean indeterminate) {
            JProgressBar bar = new JProgressBar();
            bar.setIndeterminate(indeterminate);
            bar.setStringPainted(true);
            bar.setPreferredSize(BAR_SIZE);
            // Starting with an empty string keeps the painted text blank instead of the percentage
            // a painted bar shows by default.
            bar.setString("");
            return bar;
        }
    }

    /**
     * Runs the wrapped task from its own execute and reports that task's cancellation flag.
     * Listeners set on the adapter therefore see its start and completion, while a cancel on the
     * wrapped task still ends the polling in taskStarted.
     */
    private static class TaskAdapter extends AbstractTask {

        private final AbstractTask task;

        private TaskAdapter(AbstractTask task) {
            this.task = task;
        }

        @Override
        public boolean isCanceled() {
            return task.isCanceled();
        }

        @Override
        protected void execute() throws Exception {
            task.run();
        }
    }
}
