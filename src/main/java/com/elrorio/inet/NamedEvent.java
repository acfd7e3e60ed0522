package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Event carrying a name.
 * 
 */
public class NamedEvent extends ContextEvent {

    private final String name;


    /**
     * Constructs an event using the specified source and name.
     * 
     * @param source - the connection context that triggered the event
     * @param name - the name
     */
    public NamedEvent(ConnectionContext source, String name) {
        super(source);
        this.name = name;
    }


    /**
     * Returns the name carried by the event.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }


    @Override
    protected void accept(EventHandler handler) {
        ((NamedEventListener) handler).onNamedEvent(this);
    }

}
