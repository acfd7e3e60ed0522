/*
 * Carries a named value, held as a String, to an Operand handler. Dispatch reports it handled, and
 * an unhandled request throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class IntOperand implements Request<Operand> {

    private final String name;
    private final String value;

    public IntOperand(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * The value is passed on unparsed; any conversion is up to the handler.
     */
    public boolean accept(Operand handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
