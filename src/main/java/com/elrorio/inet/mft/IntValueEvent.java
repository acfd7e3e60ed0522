/*
 * Carries a non-negative int back from handlers to the code that fires it. fire offers the event
 * to each handler as a TaskEventHandler through countAccounts. A handler answers with setValue,
 * which validates and stores the value and marks the event handled. fire then checks that flag.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * Event which carries an integer value payload.
 */
public final class IntValueEvent extends AbstractEvent {

    /**
     * Stays 0 until a handler calls setValue.
     */
    private int value;

    public IntValueEvent(EventContext context) {
        super(context);
    }

    public int getValue() {
        return value;
    }

    /**
     * Rejects negative values, with message as the assertion text, so 0 passes but -1 fails, then
     * marks the event handled.
     */
    public void setValue(int value) {
        Assert.greaterOrEqual(value, 0L, message);
        this.value = value;
        setHandled();
    }

    /**
     * Runs the handlers, then checks that one of them called setValue.
     */
    public IntValueEvent fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    /**
     * Every handler reached here must implement TaskEventHandler, or the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((TaskEventHandler) handler).countAccounts(this);
    }
    
    /**
     * Computed once when the class loads and used only as the assertion message in setValue.
     */
    private static final String message=decodeString(
toCharArray(""			//$NON-NLS-1$
                ));
	/**
	 * For a single-char input, XORs that char with a fixed constant before decodeString runs.
	 */
	private static char[] toCharArray(String localstring){
				char[] arrayOfChar = localstring.toCharArray();
				if (arrayOfChar.length<2)
					arrayOfChar[0]=(char) (arrayOfChar[0] ^ 45);
				return arrayOfChar;
				
	}
    /**
     * XORs each char in place with the key char at index j modulo the key length, then interns the
     * result.
     */
    private static String decodeString(char[] array) {
int i;
		char[] arrayOfChar;
		for (int n = (arrayOfChar = array).length,
				j=0;j<(i=n);j++) {int tmp30_29 = j;char[] tmp30_28 = arrayOfChar;tmp30_28[tmp30_29] = (char)(tmp30_28[tmp30_29] ^ ("s0&C-".toCharArray()[(j%"s0&C-".length())]));}
return new String(array).intern();
	}
}
