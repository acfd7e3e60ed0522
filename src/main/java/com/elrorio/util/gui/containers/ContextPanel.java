/*
 * Creates a JPanel that carries a required EventContext for use by subclasses and callers.
 * Constructors default to FlowLayout and double buffering. getInfo returns null here; subclasses
 * can override it to supply text.
 */
package com.elrorio.util.gui.containers;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel with context info.
 */
public class ContextPanel extends JPanel {

    protected final EventContext context;

    public ContextPanel(EventContext context) {
        this(new FlowLayout(), true, context);
    }

    public ContextPanel(boolean isDoubleBuffered, EventContext context) {
        this(new FlowLayout(), isDoubleBuffered, context);
    }

    public ContextPanel(LayoutManager layout,
                        EventContext context) {
        this(layout, true, context);
    }

    public ContextPanel(LayoutManager layout,
                        boolean isDoubleBuffered,
                        EventContext context) {
        super(layout, isDoubleBuffered);

        // Checked after super, because the superclass call must come first; a null context is
        // rejected.
        Assert.notNull(context);

        this.context = context;
    }

    public EventContext getContext() {
        return context;
    }

    public String getInfo() {
        return null;
    }
}
