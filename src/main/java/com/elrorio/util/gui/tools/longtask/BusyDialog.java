package com.elrorio.util.gui.tools.longtask;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.elements.BusyIndicator;

import java.awt.Component;
import java.util.Locale;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 *
 * <p>
 * Visual indicator to be used with {@link VisualCallable} that displays {@link BusyIndicator}
 * in parent component glass pane. Glass pane is restored to its original state when this view reaches termination.
 * </p>
 */
public class BusyDialog implements LongTaskView {

   private final RootPaneContainer parent;
    private final Component glassPane;
    private final BusyIndicator indicator;
    private volatile boolean visible;

    public BusyDialog(Component component){
       this((RootPaneContainer) component);
    }

    private BusyDialog(RootPaneContainer parent) {
        super();
        Assert.notNull(parent);
        this.parent = parent;
        glassPane = parent.getGlassPane();
        indicator = BusyIndicator.defaultIndicator();
    }

    public void uiUpdated(){
        // nothing to update
    }

    public void localeUpdated(Locale locale){
        // nothing to translate
    }

    public void show(VisualCallable.View.Listener listener) {
        parent.setGlassPane(indicator);
        indicator.start();
        visible = true;
    }

    public void hide() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                parent.setGlassPane(glassPane);
                indicator.stop();
                visible = false;
            }
        });
    }

    public boolean isVisible() {
        return visible;
    }

    public void setProgress(int progress) {
    	//nothing to set here
    }

    public void setIndeterminate(boolean indeterminate) {
    	//the BusyDialog is always indeterminate
    }

}
