/*
 * Wraps the names of the available JDBC drivers and passes them to a Handler through accept;
 * unlike the other events, it has no DomainEventBase source.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

/**
 * Information about all available jdbc drivers is transferred using a single event.
 *
 */
public class DBDriversChangedEvent implements Event<DBDriversChangedEvent.Handler> {

    private final String[] drivers;

    public DBDriversChangedEvent(String[] drivers) {

        Assert.notNull(drivers);
        // The array is stored and returned as given, without a copy, so any change a handler makes
        // to it is visible to every other holder of the same reference.
        this.drivers = drivers;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String[] getDrivers() {
        return drivers;
    }

    public interface Handler extends Event.EventHandler {

        void handle(DBDriversChangedEvent event, EventContext context);
    }
}
