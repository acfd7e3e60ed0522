/*
 * Base for SCP client events: each event holds the non-null Scp that raised it and passes itself
 * to a listener through accept.
 */
package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Assert;

public abstract class ScpEvent {

    private Scp source;
    public static boolean stateFlag;

    protected ScpEvent(Scp scp) {
        Assert.notNull(scp);

        source = scp;
    }

    public Scp getSource() {
        return source;
    }

    public abstract void accept(ScpEventListener visitor);

}
