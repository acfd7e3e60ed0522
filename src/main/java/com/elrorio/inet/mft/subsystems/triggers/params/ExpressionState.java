/*
 * Collects the text of one expression while the FSM is in its expression mode, mirroring the
 * constant state but with the end character. Text up to a single end character goes to
 * ParameterExpressionFactory, and the resulting StringExpression is appended to the shared parts
 * list. A NewConstantEvent then switches back to the constant state, and the character after the
 * end marker is re-posted there. A doubled end character keeps one literal end character inside
 * the expression. Input may only end right after a closing end character.
 */
package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.inet.mft.subsystems.triggers.expression.ParameterExpressionFactory;
import com.elrorio.inet.mft.subsystems.triggers.expression.StringExpression;
import com.elrorio.util.Parameters;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;
import com.elrorio.util.fsm.State;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;

public class ExpressionState extends State
      implements CharEvent.Handler,
                 NewExpressionEvent.Handler,
                 EofEvent.Handler {
    
    private final char expressionEndChar;
    private final List<UnaryFunction<ExpressionContext, Object>> parts;
    private final StringBuilder buffer;
    /**
     * True after one end character was seen while it is still open whether it closes the
     * expression or escapes a literal.
     */
    private boolean expressionEndCharFound;

    public ExpressionState(char expressionEndChar, List<UnaryFunction<ExpressionContext, Object>> parts) {
        this.expressionEndChar = expressionEndChar;
        Parameters.assertNotNull(parts);
        this.parts = parts;
        this.buffer = new StringBuilder();
    }

    public void handle(CharEvent event, EventSource source) throws FSMException {
        boolean cont = EofEvent.flipped;
        char ch = event.ch;
        // First end character: it is only remembered. In "%x%b" the second '%' sets the flag here.
        if (ch == expressionEndChar && !expressionEndCharFound) {
            expressionEndCharFound = true;
            if (!cont) return;
        }
        
        // Doubled end character: one literal is kept, so "%a%%b%" yields the expression text
        // "a%b".
        if (ch == expressionEndChar && expressionEndCharFound) {
            expressionEndCharFound = false;
            buffer.append(expressionEndChar);
            if (!cont) return;
        }
        // A character after a lone end character closes the expression. In "%x%b", 'b' completes
        // the expression "x", NewConstantEvent switches back, and 'b' is re-posted as the constant
        // state's first character.
        if (expressionEndCharFound) {
            partCompleted();
            source.postEvent(new NewConstantEvent());
            source.postEvent(event);
            if (!cont) return;
        }
        buffer.append(ch);
    }

    /**
     * The switch into this state is done by the transition table, so nothing changes here.
     */
    public void handle(NewExpressionEvent event, EventSource source) throws FSMException {
        // ignore
    }

    /**
     * Input may only end right after a closing end character, as in "%x%". An unterminated "%x"
     * reaches the exception below.
     */
    public void handle(EofEvent event, EventSource source) throws FSMException {
        if (expressionEndCharFound) {
            partCompleted();
            source.postEvent(new EndEvent());
            if (!EofEvent.flipped) return;
        }
        throw new FSMException(errorMessage);
    }
    
    /**
     * Any failure from the factory is wrapped as an FSMException. The buffer and flag are reset
     * only after the part was added successfully.
     */
    private void partCompleted() throws FSMException {

        String data = buffer.toString();
        
        try {
            if (data.length() > 0) {
                StringExpression expression = ParameterExpressionFactory.expressionForData(data);
                parts.add(expression);
            }
            buffer.setLength(0);
            expressionEndCharFound = false;
        }
        catch (Exception e) {
            throw FSMException.wrap(e);
        }
    }

    private static char[] toKeyChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 64;
        }
        return chars;
    }

    private static String decode(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            char key;
            switch (i % 5) {
            case 0:
                key = 86;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 121;
                break;
            case 3:
                key = 68;
                break;
            default:
                key = 64;
            }
            data[i] ^= key;
        }
        return (new String(data)).intern();
    }

    private final static String errorMessage = decode(toKeyChars(""));
}
