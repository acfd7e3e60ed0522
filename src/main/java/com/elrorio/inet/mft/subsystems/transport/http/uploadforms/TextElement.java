/*
 * Keeps the initial text of a one-line field on top of the name and required flag of its base;
 * accept casts the generic visitor to this class's Visitor and calls its visit overload.
 */
package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Visitable;

/**
 * A one-line text field with its initial value.
 */
public class TextElement extends FormElement {

    private String value;

    public TextElement(String name, boolean required, String value) {
        super(name, required);
        this.value = value;
    }

    public TextElement() {
        // Starts with an empty value rather than null.
        this.value = "";
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Throws ClassCastException when the visitor does not implement TextElement.Visitor.
     */
    public Object accept(Visitable.VisitorBase visitor) throws Visitable.VisitorException {
        return ((Visitor) visitor).visit(this);
    }

    public interface Visitor extends Visitable.VisitorBase {
        Object visit(TextElement element) throws Visitable.VisitorException;
    }
}
