/*
 * An FSM state that splits incoming characters into Literal tokens appended to a caller-supplied
 * list. Characters and partial literal text collect in a buffer; a group close or connection event
 * flushes a non-empty buffer as one Literal and then posts a GroupOpenEvent or ScriptEvent. A
 * delimiter character triggers a DelimiterEvent and is re-posted to the source.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;
import com.elrorio.util.fsm.State;

import java.util.List;

public class Tokenizer extends State implements CharHandler, ParserStateHandler, EndHandler, SourceEventHandler, ConnectionEventHandler {
    private final char delimiter;
    private final List<Expression> tokens;
    private final StringBuilder buffer;

    public Tokenizer(final char delimiter, final List<Expression> tokens) {
        super();
        this.delimiter = delimiter;
        Parameters.assertNotNull(tokens);
        this.tokens = tokens;
        this.buffer = new StringBuilder();
    }

    public void onChar(final CharEvent event, final EventSource source) throws FSMException {
        final char ch = event.value;
        if (ch == this.delimiter) {
            final EventSource eventSource = source;
            eventSource.postEvent(new DelimiterEvent());
            source.postEvent(event);
            // Unless Expression.debugFlag is set, the delimiter is not buffered; with the flag
            // set, it is also appended.
            if (!Expression.debugFlag) {
                return;
            }
        }
        this.buffer.append(ch);
    }

    public void handle(final IgnoredEvent event, final EventSource source) throws FSMException {
    }

    public void onGroupClose(final GroupCloseEvent event, final EventSource source) throws FSMException {
        this.flushBuffer();
        source.postEvent(new GroupOpenEvent());
    }

    public void handle(final PartialLiteralEvent event, final EventSource source) throws FSMException {
        this.buffer.append(event.text);
    }

    public void handle(final ConnectionEvent event, final EventSource source) throws FSMException {
        this.flushBuffer();
        source.postEvent(new ScriptEvent());
    }

    private void flushBuffer() {
        final String str = this.buffer.toString();
        // An empty buffer adds no token, so consecutive flushes add no empty Literals; for
        // example, buffer "ab" yields Literal("ab") and then resets to length 0.
        if (str.length() > 0) {
            final Literal literal = new Literal(str);
            this.tokens.add(literal);
        }
        this.buffer.setLength(0);
    }
}
