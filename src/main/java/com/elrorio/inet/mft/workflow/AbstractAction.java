/*
 * Base class for workflow actions, where subclasses supply only the protected execute(). The
 * event, the event context map and the server context arrive through setters, and getEventProperty
 * reads from the event context map. The public execute(domain, triggerName) resets the result
 * state, runs the subclass body, and records success or failure with a result message. On failure
 * it logs a warning and throws an ActionException, reusing one that is already an ActionException.
 * Property descriptions and examples are looked up in a Resources bundle chosen by the prefix
 * given at construction.
 */
package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressObfuscation
public abstract class AbstractAction implements Action {

    /**
     * Defaults to true, so an action reports itself as loggable unless setLogAction(false) is
     * called.
     */
    protected boolean loggable = true;

    protected EventContext domain;
    protected String triggerName;
    protected boolean success;
    protected String resultMessage;
    protected String triggerErrorMessage;
    /**
     * The name comes from the strings table; the static initializer fills that table before any
     * instance field is initialized.
     */
    protected final Logger logger = Logger.getLogger(strings[1]);

    protected Object event;
    private Map<String, Object> eventContext;

    protected ServerContext operationService;
    protected Resources resources;

    public static final PropertyDescriptor TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
    public static final PropertyDescriptor LOG_ACTION_DESCRIPTOR;

    private static final String PROPERTY_EXAMPLE_KEY_FORMAT;

    /**
     * Uses a default resource prefix from the strings table; subclasses with their own bundle call
     * the String constructor instead.
     */
    protected AbstractAction() {
        this(strings[2]);
    }

    protected AbstractAction(String resourcesPrefix) {
        resources = new Resources(resourcesPrefix);
    }

    /**
     * Returns null when the bundle has no entry for the property key.
     */
    public String getPropertyDescription(String property) {
        return getResourceString(property, null);
    }

    /**
     * The lookup key is the property formatted into PROPERTY_EXAMPLE_KEY_FORMAT, and the result is
     * null when that key is absent.
     */
    public String getPropertyExample(String property) {
        return getResourceString(String.format(PROPERTY_EXAMPLE_KEY_FORMAT, property), null);
    }

    public boolean isLogAction() {
        return loggable;
    }

    public void setLogAction(boolean value) {
        loggable = value;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getTriggerErrorMessage() {
        return triggerErrorMessage;
    }

    public void setTriggerErrorMessage(String message) {
        triggerErrorMessage = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setEvent(Object event) {
        Assert.notNull(event);
        this.event = event;
    }

    public void setEventContext(Map<String, Object> eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
    }

    public void setOperationService(ServerContext operationService) {
        Assert.notNull(operationService);
        this.operationService = operationService;
    }

    /**
     * Resets success and resultMessage first so that values from an earlier run on the same
     * instance do not carry over. A subclass may set resultMessage itself inside execute(), and
     * the adjust methods then leave it alone.
     */
    public void execute(EventContext domain, String triggerName) throws ActionException {
        this.domain = domain;
        this.triggerName = triggerName;
        success = false;
        resultMessage = null;
        // Catches Throwable, so Errors as well as Exceptions are recorded as failures, logged and
        // wrapped.
        try {
            execute();
            success = true;
            adjustSuccessMessage();
        } catch (Throwable e) {
            success = false;
            adjustErrorMessage(e);
            logError(strings[0], e);
            // If e is already an ActionException it is rethrown as is, keeping the action it was
            // first raised with.
            throw ActionException.wrap(e, this);
        }
    }

    protected abstract void execute() throws Exception;

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException only where the caller uses
     * the value. An absent name yields null, and calling this before setEventContext throws
     * NullPointerException.
     */
    protected <T> T getEventProperty(String name) {
        return (T) eventContext.get(name);
    }

    protected void logError(String message, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, error);
        }
    }

    /**
     * Leaves any message set by the subclass in place; otherwise it stores the default success
     * text from the strings table.
     */
    private void adjustSuccessMessage() {
        if (resultMessage != null) {
            return;
        }

        resultMessage = strings[3];
    }

    private void adjustErrorMessage(Throwable error) {
        if (resultMessage != null) {
            return;
        }

        // When getMessage() is null, toString() is used instead, so a NullPointerException with no
        // message yields "java.lang.NullPointerException" rather than null.
        resultMessage = error.getMessage() != null ? error.getMessage() : error.toString();
    }

    /**
     * The def argument is returned when the key is missing; both current callers pass null.
     */
    private String getResourceString(String key, String def) {
        return resources.contains(key) ? resources.getString(key) : def;
    }

    private static char[] toXorChars(final String s) {
        final char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 106;
        }
        return arr;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String decodeString(final char[] arr) {
        for (int length = (arr.length), i = 0; length > i; i++) {
            final char[] chars = arr;
            final int index = i;
            final int value = chars[index];
            final int position = i;
            final int slot = position % 5;
            final int key;
            switch (slot) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 106;
                    break;
            }
            final int mask = key;
            final int result = value ^ mask;
            final char decodedChar = new Character((char) (result));
            chars[index] = decodedChar;
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(arr).intern();
    }

    private static final String[] strings;
    static {
        String[] decoded = new String[4];
        PROPERTY_EXAMPLE_KEY_FORMAT = decodeString(toXorChars(""));
        decoded[0] = decodeString(toXorChars(""));
        decoded[1] = decodeString(toXorChars(""));
        decoded[2] = decodeString(toXorChars(""));
        decoded[3] = decodeString(toXorChars(""));
        strings = decoded;
        // The descriptors expose the trigger error message as a string property and the log-action
        // flag as a boolean property created with BooleanField(true).
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR =
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), false, false);
        LOG_ACTION_DESCRIPTOR =
            new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(true), false, false);
    }
}
