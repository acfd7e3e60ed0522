/*
 * Configuration record for a workflow trigger. It holds a name, description, event class, an
 * expression function with its text form, the ActionContexts to run, and flags for enabling the
 * trigger and for allowing error events. The copy constructor copies each context through
 * cloneContexts but shares the expression object. The setters for name, description, event class
 * and expression reject bad input through Assert, while the other setters store any value.
 * getExpressionText prefers the stored text and falls back to the expression's toString().
 */
package com.elrorio.inet.mft.workflow;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

@SuppressObfuscation
public class Trigger {

    /**
     * An empty array, so sharing one instance among default triggers cannot leak edits between
     * them.
     */
    private static final ActionContext[] DEFAULT_CONTEXTS = new ActionContext[0];

    /**
     * @td Trigger name
     */
    private String name;
    /**
     * @td Trigger description
     */
    private String description;
    /**
     * @td Trigger event class
     */
    private Class eventClass;
    /**
     * @td Trigger expression function
     */
    private UnaryFunction<ExpressionContext, Object> expression;
    /**
     * @td Trigger expression text representation
     */
    private String expressionString;
    /**
     * @td Trigger action contexts.
     */
    private ActionContext[] contexts;
    /**
     * @td Allow error events flag
     */
    private boolean allowErrorEvent;
    /**
     * @td Trigger enabled flag
     */
    private boolean enabled;

    /**
     * A null source yields an empty array rather than null. Each element is rebuilt through the
     * ActionContext copy constructor, so a null element throws NullPointerException.
     */
    private static ActionContext[] cloneContexts(ActionContext[] src) {
        ActionContext[] arr = new ActionContext[src != null ? src.length : 0];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = new ActionContext(src[i]);
        }

        return arr;
    }

    public Trigger(String name, String description, Class eventClass,
                   UnaryFunction<ExpressionContext, Object> expression, String expressionString,
                   ActionContext[] contexts, boolean allowErrorEvent, boolean enabled) {
        this.name = name;
        this.description = description;
        this.eventClass = eventClass;
        this.expression = expression;
        this.expressionString = expressionString;
        // Stores the caller's array itself, so later edits to that array show up in this trigger.
        this.contexts = contexts;
        this.allowErrorEvent = allowErrorEvent;
        this.enabled = enabled;
    }

    public Trigger(String name, String description, Class eventClass,
                   UnaryFunction<ExpressionContext, Object> expression,
                   ActionContext[] contexts, boolean allowErrorEvent, boolean enabled) {
        // The text form is taken from expression.toString(), so expression must not be null here.
        this(name, description, eventClass, expression, expression.toString(), contexts, allowErrorEvent, enabled);
    }

    public Trigger() {
        // A default trigger is enabled, disallows error events and has no contexts; its other
        // fields start as null.
        this(null, null, null, null, null, DEFAULT_CONTEXTS, false, true);
    }

    public Trigger(Trigger other) {
        this(other.name, other.description, other.eventClass, other.expression,
             other.expressionString, cloneContexts(other.contexts), other.allowErrorEvent, other.enabled);
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        // Unlike setExpressionString, this rejects any value that fails Assert.isValidString.
        Assert.isValidString(value);
        this.name = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        Assert.notNull(value);
        this.description = value;
    }

    public Class getEventClass() {
        return eventClass;
    }

    public void setEventClass(Class value) {
        Assert.notNull(value);
        this.eventClass = value;
    }

    public UnaryFunction<ExpressionContext, Object> getExpression() {
        return expression;
    }

    public void setExpression(UnaryFunction<ExpressionContext, Object> value) {
        Assert.notNull(value);
        this.expression = value;
    }

    public String getExpressionString() {
        return expressionString;
    }

    public void setExpressionString(String value) {
        expressionString = value;
    }

    /**
     * Returns the internal array, not a copy.
     */
    public ActionContext[] getContexts() {
        return contexts;
    }

    public void setContexts(ActionContext[] value) {
        this.contexts = value;
    }

    public boolean getAllowErrorEvent() {
        return allowErrorEvent;
    }

    public void setAllowErrorEvent(boolean value) {
        this.allowErrorEvent = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public String getExpressionText() {
        // Throws NullPointerException when both the text and the expression are null.
        return expressionString != null ? expressionString : expression.toString();
    }

    public String toString() {
        // Labels from the strings table alternate with the field values, and the contexts are
        // rendered through ArrayTools.toString.
        return strings[5] + name + '\'' +
               strings[2] + description + '\'' +
               strings[3] + eventClass +
               strings[7] + expression +
               strings[1] + expressionString + '\'' +
               strings[4] + ArrayTools.toString(contexts) +
               strings[0] + allowErrorEvent +
               strings[6] + enabled +
               '}';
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
                    key = 126;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 67;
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
        return new String(arr).intern();
    }

    /**
     * Filled once in the static initializer and read only by toString.
     */
    private static final String[] strings = new String[8];
    static {
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        strings[3] = decodeString(toXorChars(""));
        strings[4] = decodeString(toXorChars(""));
        strings[5] = decodeString(toXorChars(""));
        strings[6] = decodeString(toXorChars(""));
        strings[7] = decodeString(toXorChars(""));
    }


}
