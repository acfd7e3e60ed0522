package com.elrorio.util.gui.background.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.elements.BusyIndicator;

import java.awt.Component;

import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.RootPaneContainer;

public class BusyDialog implements BackgroundTaskView {

    private final Component parent;
    private final Component glassPane;
    private final BusyIndicator indicator;
    private volatile boolean visible;
	public static boolean dialogFlag;

    /**
     * Creates new busy dialog
     *
     * @param rootPane parent root pane
     */
    public BusyDialog(JRootPane rootPane) {
        this((Component) rootPane);
    }

	/**
	 * Creates new busy dialog
	 *
	 * @param parent parent frame
	 */
    public BusyDialog(JFrame parent) {
        this((Component) parent);
    }

	/**
	 * Creates new busy dialog
	 *
	 * @param parent parent dialog
	 */
    public BusyDialog(JDialog parent) {
        this((Component) parent);
    }

	/**
	 * Creates new busy dialog
	 *
	 * @param parent parent window
	 */
    public BusyDialog(JWindow parent) {
        this((Component) parent);
    }

	/**
	 * Creates new busy dialog
	 *
	 * @param parent parent applet
	 */
    public BusyDialog(JApplet parent) {
        this((Component) parent);
    }

	/**
	 * Creates new busy dialog
	 *
	 * @param parent parent internal frame
	 */
    public BusyDialog(JInternalFrame parent) {
        this((Component) parent);
    }

	/**
	 * Creates new busy dialog
	 *
	 * @param parent parent component, either a {@link JRootPane} or a component
	 *               implementing {@link RootPaneContainer} interface
	 */
    public BusyDialog(Component parent) {
        Assert.notNull(parent);

        this.parent = parent;

        glassPane = currentGlassPane();

        indicator = BusyIndicator.defaultIndicator();
    }

    public void show(BackgroundTaskView.Listener listener) {
        indicator.setBounds(glassPane.getBounds());

        currentGlassPane(indicator);

        indicator.start();
        parent.repaint();

        visible = true;
    }

    public void hide() {
        indicator.stop();

        currentGlassPane(glassPane);

        parent.repaint();

        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setProgress(int percentage) {
        // do nothing
    }

    public void setMessage(String message) {
        // do nothing
    }

    public void setIndeterminate(boolean indeterminate) {
        // do nothing
    }

    public void setCancelling() {
        // do nothing
    }


    private Component currentGlassPane() {
        // JRootPane is not a RootPaneContainer but has its own glass pane
        if (parent instanceof JRootPane) {
            return ((JRootPane) parent).getGlassPane();
        }
        return ((RootPaneContainer) parent).getGlassPane();
    }

    private void currentGlassPane(Component glassPane) {
        if (parent instanceof JRootPane) {
            ((JRootPane) parent).setGlassPane(glassPane);
            return;
        }
        ((RootPaneContainer) parent).setGlassPane(glassPane);
    }
}
