package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Domain;
import com.elrorio.util.event.Event;
import com.elrorio.util.functor.UnaryProcedure;

/**
 * Posts an administrator event to each domain it is applied to.
 */
public class AdministratorAddedListener extends UnaryProcedure<Domain> {

    private final Event event;

    public AdministratorAddedListener(Event event) {
        this.event = event;
    }

    @Override
    public void evaluate(Domain domain) {
        domain.post(event);
    }
}
