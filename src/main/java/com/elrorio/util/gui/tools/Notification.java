/*
 * Shows a JOptionPane message dialog whose title and text come from StringResource lookups of two
 * keys in an event context. The message lookup gets a value, either given per call or the stored
 * parameter, and the dialog type defaults to ERROR. Every show overload ends in show(Component,
 * Object), with a null component when none is given.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.awt.Component;

import javax.swing.JOptionPane;

public class Notification {

    /**
     * Aliases for JOptionPane message types, passed straight through as the dialog type.
     */
    public static final int ERROR = JOptionPane.ERROR_MESSAGE;
    public static final int WARNING = JOptionPane.WARNING_MESSAGE;
    public static final int INFO = JOptionPane.INFORMATION_MESSAGE;
    public static final int PLAIN = JOptionPane.PLAIN_MESSAGE;
    private final EventContext context;
    private final String titleKey;
    private final String messageKey;
    private final int type;
    private Object parameter;

    public Notification(EventContext context, String titleKey, String messageKey, Object parameter, int type) {
        this.context = context;
        Assert.notNull(titleKey);
        this.titleKey = titleKey;
        Assert.notNull(messageKey);
        this.messageKey = messageKey;
        this.type = type;
        this.parameter = parameter;
    }

    public Notification(EventContext context, String titleKey, String messageKey, int type) {
        this(context, titleKey, messageKey, null, type);
    }

    public Notification(EventContext context, String titleKey, String messageKey) {
        this(context, titleKey, messageKey, ERROR);
    }

    public Object getParameter() {
        return parameter;
    }

    public void setParameter(Object parameter) {
        this.parameter = parameter;
    }

    public void show(Object[] value) {
        // The cast to Object is required; without it the call would resolve to show(Object[])
        // again and recurse without end.
        this.show((Object) value);
    }

    public void show(Object value) {
        show(null, value);
    }

    public void show(Component component, Object value) {
        // showMessageDialog is modal, so this blocks the calling thread until the user closes the
        // dialog.
        JOptionPane.showMessageDialog(component, getMessage(value), getTitle(), type);
    }

    public void show() {
        show(parameter);
    }

    public void show(Component component) {
        show(component, parameter);
    }

    private String getTitle() {
        return new StringResource(context, titleKey).toString();
    }

    private String getMessage(Object value) {
        return new StringResource(context, messageKey, value).toString();
    }
}
