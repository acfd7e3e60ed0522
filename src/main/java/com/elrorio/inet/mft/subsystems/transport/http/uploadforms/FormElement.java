/*
 * Base of the upload form fields: keeps a name and a required flag, and leaves accept, from
 * Visitable, to each subclass.
 */
package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Visitable;

/**
 * A field of an upload form.
 */
public abstract class FormElement implements Visitable<Visitable.VisitorBase> {

    private String name;
    private boolean required;

    protected FormElement(String name, boolean required) {
        this.name = name;
        this.required = required;
    }

    /**
     * Defaults to an empty name and not required; the subclasses' no-argument constructors reach
     * this through their implicit super call.
     */
    protected FormElement() {
        this("", false);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
