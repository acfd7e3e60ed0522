/*
 * Holds a message key, an optional stored parameter and an optional EventContext, and turns them
 * into text only when toString is called. With a context, it fires a GetStringRequest for the key
 * and formats the result with the argument; without one, it returns the key itself.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class StringResource {
  private final EventContext context;
  private final String key;
  /**
   * Not final, unlike the other fields: setParameter can replace it, and the no-argument toString
   * uses it.
   */
  private Object parameter;

  public StringResource( EventContext context, String key, Object parameter ) {
    this.context = context;

    Assert.notNull( key );

    this.key = key;
    this.parameter = parameter;
  }

  public StringResource( EventContext context, String key ) {
    this( context, key, null );
  }

  public Object getParameter() {
    return parameter;
  }

  public void setParameter( Object parameter ) {
    this.parameter = parameter;
  }

  public String toString( Object[] argument ) {
    // The cast makes the call resolve to toString(Object); without it this method would call
    // itself endlessly, and the whole array goes through as one argument.
    return toString( ( Object )argument );
  }

  public String toString( Object argument ) {
    return getMessage( argument );
  }

  public String toString() {
    // Uses the stored parameter, which may be null when built with the two-argument constructor.
    return toString( parameter );
  }

  /**
   * Looks the key up in the context, or returns the key itself when there is no context.
   */
  private String getMessage( Object argument ) {
    // The request is built and fired afresh on each call, so the text reflects the context's
    // current state.
    return ( context != null ? new GetStringRequest( context, key ).fire().getValue( argument ) : key );
  }

}
