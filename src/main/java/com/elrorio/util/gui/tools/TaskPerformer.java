/*
 * Runs an array of AbstractTask objects in order on a SingleThreadedExecutor while a progress
 * dialog is shown, and acts as each task's listener. start launches the executor and then shows
 * the modal dialog, which blocks the caller until taskDone disposes it. After that, start rethrows
 * any error recorded by taskError or cancel. Listener callbacks run off the Swing thread, so every
 * dialog update is posted with SwingUtilities.invokeLater.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;
import com.elrorio.util.task.SingleThreadedExecutor;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class TaskPerformer implements AbstractTask.Listener {

    private final Dialog dialog;

    private final SingleThreadedExecutor executor;

    private final int taskCount;

    /**
     * Set by taskError or cancel and read in start after the dialog closes. Any non-null value
     * makes start throw.
     */
    private Throwable error;

    public TaskPerformer(Dialog dialog, AbstractTask[] tasks) {
        Assert.notNull(dialog);
        this.dialog = dialog;

        // Closing the window cancels the work. The dialog uses DO_NOTHING_ON_CLOSE, so this
        // listener is the only reaction to the close button.
        this.dialog.addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        cancel();
                    }
                }
        );

        executor = new SingleThreadedExecutor(true);
        for (int i = 0; i != tasks.length; ++i) {
            tasks[i].setListener(this);
            executor.addTask(tasks[i]);
        }

        // Saved as the denominator for the progress percentage.
        taskCount = tasks.length;
    }

    public TaskPerformer(String title, boolean modal, AbstractTask[] tasks) {
        this(new Dialog(null, title, modal), tasks);
    }

    public TaskPerformer(Frame owner, String title, boolean modal, AbstractTask[] tasks) {
        this(new Dialog(owner, title, modal), tasks);
    }

    public void start() throws ExecutionException {
        executor.start();
        dialog.setVisible(true);
        if (error != null) {
            throw new ExecutionException(error);
        }
    }

    /**
     * Polls every 500 ms until the dialog is visible, so the first task name is not set before the
     * dialog appears. Interrupts are swallowed and the wait continues.
     */
    public void taskStarted(AbstractTask task) {
        while (!dialog.isVisible()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // keep waiting until the dialog is shown
            }
        }
        updateDialogTask(task.getName());
    }

    public void taskError(AbstractTask task, Throwable x) {
        error = x;
    }

    /**
     * The count returned by the executor is treated as the number of tasks left, and the
     * percentage is 100 * left / total. For example, with 4 tasks and 3 left the bar gets 75. Once
     * an error has been recorded or no tasks remain, the executor is stopped and the dialog
     * closed, which releases the blocked start call.
     */
    public void taskDone(AbstractTask task) {
        int tasksLeft = executor.getTasksCount();
        updateDialogProgress(100 * tasksLeft / taskCount);
        if (error != null || tasksLeft == 0) {
            executor.stop();
            disposeDialog();
        }
    }

    private void updateDialogTask(final String taskName) {
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        dialog.setTaskName(taskName);
                    }
                }
        );
    }

    private void updateDialogProgress(final int progress) {
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        dialog.setTaskProgress(progress);
                    }
                }
        );
    }

    private void disposeDialog() {
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        dialog.setVisible(false);
                        dialog.dispose();
                    }
                }
        );
    }

    /**
     * Records an error so that start reports the cancellation as an ExecutionException after the
     * dialog closes.
     */
    private void cancel() {
        executor.stop();
        error = new Exception(cancelMessage);
    }

    public static class ExecutionException extends Exception {

        public ExecutionException() {
        }

        public ExecutionException(String message) {
            super(message);
        }

        public ExecutionException(Throwable x) {
            super(x);
        }

        public ExecutionException(String message, Throwable x) {
            super(message, x);
        }
    }

    /**
     * The modal argument only selects an indeterminate progress bar. setModal(true) makes every
     * dialog modal, and start depends on that to block. setLocationRelativeTo centres the dialog
     * on its owner, or on the screen when the owner is null.
     */
    public static class Dialog extends JDialog {

        private static final Dimension BAR_SIZE = new Dimension(300, 20);

        private final JProgressBar bar;

        public Dialog(Frame owner, String title, boolean modal) {
            super(owner, title);
            bar = createProgressBar(modal);
            setContentPane(createContentPanel());
            // setup on close operation
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            setResizable(false);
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

        private JProgressBar createProgressBar(boolean modal) {
            JProgressBar progressBar = new JProgressBar();
            progressBar.setIndeterminate(modal);
            progressBar.setStringPainted(true);
            progressBar.setPreferredSize(BAR_SIZE);
            progressBar.setString("");
            return progressBar;
        }

        private JPanel createContentPanel() {
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            panel.add(bar);
            return panel;
        }
    }

    private static final String cancelMessage = xorChars(charsOf(""));

    private static char[] charsOf(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 65;
        }
        return chars;
    }

    private static String xorChars(char[] chars) {
        int charCount = chars.length;
        for (int i = 0; i < charCount; ++i) {
            chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 19 : ((i % 5) == 1 ? 91 : ((i % 5) == 2 ? 107 : ((i % 5) == 3 ? 69 : 65)))));
        }
        return new String(chars).intern();
    }
}
