/*
 * Keeps the values of a radio group on top of the name and required flag of its base; accept casts
 * the generic visitor to this class's Visitor and calls its visit overload.
 */
package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Visitable;

/**
 * Radio buttons, one value to choose.
 */
public class RadioElement extends FormElement {

    private String[] values;

    public RadioElement(String name, boolean required, String[] values) {
        super(name, required);
        this.values = values;
    }

    public RadioElement() {
        // Starts with an empty array rather than null.
        this.values = new String[0];
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    /**
     * Throws ClassCastException when the visitor does not implement RadioElement.Visitor.
     */
    public Object accept(Visitable.VisitorBase visitor) throws Visitable.VisitorException {
        return ((Visitor) visitor).visit(this);
    }

    public interface Visitor extends Visitable.VisitorBase {
        Object visit(RadioElement element) throws Visitable.VisitorException;
    }
}
