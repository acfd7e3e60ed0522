package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;

/**
 * Accepts the enabled upload forms offered to one of the given groups.
 */
public class FormFilter extends UnaryPredicate<Form> {

    private final Collection<String> groups;

    public FormFilter(Collection<String> groups) {
        this.groups = groups;
    }

    @Override
    public boolean evaluate(Form form) {
        return form.isEnabled() && groups.contains(form.getGroup());
    }
}
