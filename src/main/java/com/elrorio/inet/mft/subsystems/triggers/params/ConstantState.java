/*
 * Collects literal text between expressions while the FSM is in its constant mode. Characters go
 * into a buffer until a single start character is followed by some other character. The buffer
 * then becomes a ConstantExpression in the shared parts list, a NewExpressionEvent is posted, and
 * the pending character is re-posted for the expression state. A doubled start character stands
 * for one literal start character. At end of input the buffered text is flushed and an EndEvent
 * posted, unless a lone start character is still pending.
 */
package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.util.Parameters;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;
import com.elrorio.util.fsm.State;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;

public class ConstantState extends State
      implements CharEvent.Handler,
                 NewConstantEvent.Handler,
                 EofEvent.Handler {
    
    private final char expressionStartChar;
    private final List<UnaryFunction<ExpressionContext, Object>> parts;
    private final StringBuilder buffer;
    /**
     * True after one start character was seen while it is still open whether it is an escape or
     * the start of an expression.
     */
    private boolean expressionStartCharFound;

    public ConstantState(char expressionStartChar, List<UnaryFunction<ExpressionContext, Object>> parts) {
        this.expressionStartChar = expressionStartChar;
        Parameters.assertNotNull(parts);
        this.parts = parts;
        this.buffer = new StringBuilder();
    }

    public void handle(CharEvent event, EventSource source) throws FSMException {
        boolean cont = EofEvent.flipped;
        char ch = event.ch;
        // First start character: it is only remembered. For "a%%b" the first '%' sets the flag
        // here.
        if (ch == expressionStartChar && !expressionStartCharFound) {
            expressionStartCharFound = true;
            if (!cont) return;
        }
        
        // Second start character in a row: the flag is cleared and one literal is kept, so "a%%b"
        // buffers "a%b".
        if (ch == expressionStartChar && expressionStartCharFound) {
            expressionStartCharFound = false;
            buffer.append(expressionStartChar);
            if (!cont) return;
        }
        
        // A start character followed by anything else opens an expression. For "a%x%", 'x'
        // completes the constant "a" and the table maps NewExpressionEvent to the expression
        // state. 'x' is then posted again so it becomes that state's first character.
        if (expressionStartCharFound) {
            partCompleted();
            source.postEvent(new NewExpressionEvent());
            source.postEvent(event);
            if (!cont) return;
        }
        
        buffer.append(ch);
    }

    /**
     * The switch into this state is done by the transition table, so no buffered data changes
     * here.
     */
    public void handle(NewConstantEvent event, EventSource source) throws FSMException {
        // ignore
    }

    public void handle(EofEvent event, EventSource source) throws FSMException {
        // End of input with no pending start character flushes the last literal text and posts
        // EndEvent, which the table maps to the end state. A trailing lone start character, as in
        // "abc%", leads to the exception below.
        if (!expressionStartCharFound) {
            partCompleted();
            source.postEvent(new EndEvent());
            if (!EofEvent.flipped) return;
        }
        throw new FSMException(errorMessage);
    }
    
    /**
     * Buffered text becomes a ConstantExpression only when non-empty, so input that begins with an
     * expression adds no empty constant. The buffer and flag are reset either way.
     */
    private void partCompleted() {
        String data = buffer.toString();
        if (data.length() > 0) {
            ConstantExpression expression = new ConstantExpression(data);
            parts.add(expression);
        }
        buffer.setLength(0);
        expressionStartCharFound = false;
    }

    private static char[] toKeyChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 109;
        }
        return chars;
    }

    private static String decode(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            char key;
            switch (i % 5) {
            case 0:
                key = 126;
                break;
            case 1:
                key = 35;
                break;
            case 2:
                key = 13;
                break;
            case 3:
                key = 118;
                break;
            default:
                key = 109;
            }
            data[i] ^= key;
        }
        return (new String(data)).intern();
    }

    private final static String errorMessage = decode(toKeyChars(""));
}
