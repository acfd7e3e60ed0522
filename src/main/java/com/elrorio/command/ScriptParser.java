/*
 * Turns a script string into a list of Expression tokens using a finite-state machine, then wraps
 * that list as an expression, a condition or a command. create wires up the states and transitions
 * and feeds them characters from a StringEventSource; the tokenizer is the start state and a null
 * state is the end state. The token list is shared by the states that fill it and by every object
 * built from it, so run should be called before the to... methods are used.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.fsm.AbstractFSM;
import com.elrorio.util.fsm.CommonStateTransitions;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;
import com.elrorio.util.fsm.State;
import com.elrorio.util.fsm.StateTransitions;

import java.util.LinkedList;
import java.util.List;

public class ScriptParser extends AbstractFSM {

    /**
     * This is the list given to both tokenizer states in create. It is never copied, so
     * toExpression, toCondition and toCommand see it as it stands when they are called.
     */
    private final List<Expression> tokens;
    private final static String label = xorDecode(toXorChars(""));

    public static ScriptParser create(String script) {
        boolean D = Expression.debugFlag;
        List<Expression> tokens = new LinkedList<>();
        // The top-level state, given '$' and the shared token list. It is the start state, and lp
        // returns to it.
        Tokenizer tokenizer = new Tokenizer('$', tokens);

        // The braced state, given '}' and the same list. It is entered from the top level on
        // GroupOpenEvent.
        TokenizerState bracedState = new TokenizerState('}', tokens);
        LiteralMatcherState lp = new LiteralMatcherState(label);
        LiteralMatcherState rb = new LiteralMatcherState("}");

        State.NullState nullState = new State.NullState();

        // In each of the four working states, CharEvent and ConnectionEvent loop back to the same
        // state. A DelimiterEvent moves the tokenizer to lp and the braced state to rb, and each
        // matcher goes back to the state it came from on GroupCloseEvent or PartialLiteralEvent. A
        // ScriptEvent from either tokenizer state ends the run in nullState, and IgnoredEvent
        // moves from the braced state back to the top level.
        CommonStateTransitions transitions = new CommonStateTransitions(
                new CommonStateTransitions.Entry(tokenizer, CharEvent.class, tokenizer),
                new CommonStateTransitions.Entry(tokenizer, ConnectionEvent.class, tokenizer),
                new CommonStateTransitions.Entry(tokenizer, ScriptEvent.class, nullState),
                new CommonStateTransitions.Entry(tokenizer, DelimiterEvent.class, lp),
                new CommonStateTransitions.Entry(tokenizer, GroupOpenEvent.class, bracedState),

                new CommonStateTransitions.Entry(lp, CharEvent.class, lp),
                new CommonStateTransitions.Entry(lp, ConnectionEvent.class, lp),
                new CommonStateTransitions.Entry(lp, GroupCloseEvent.class, tokenizer),
                new CommonStateTransitions.Entry(lp, PartialLiteralEvent.class, tokenizer),

                new CommonStateTransitions.Entry(bracedState, CharEvent.class, bracedState),
                new CommonStateTransitions.Entry(bracedState, ConnectionEvent.class, bracedState),
                new CommonStateTransitions.Entry(bracedState, ScriptEvent.class, nullState),
                new CommonStateTransitions.Entry(bracedState, IgnoredEvent.class, tokenizer),
                new CommonStateTransitions.Entry(bracedState, DelimiterEvent.class, rb),

                new CommonStateTransitions.Entry(rb, CharEvent.class, rb),
                new CommonStateTransitions.Entry(rb, ConnectionEvent.class, rb),
                new CommonStateTransitions.Entry(rb, GroupCloseEvent.class, bracedState),
                new CommonStateTransitions.Entry(rb, PartialLiteralEvent.class, bracedState)
        );

        // Supplies one CharEvent for each character of the script, then ConnectionEvent once the
        // text is used up.
        StringEventSource source = new StringEventSource(script);
        ScriptParser p = new ScriptParser(transitions, source, tokenizer, nullState, tokens);
        if (D) {
            AbstractEvent.breakRequested++;
        }
        return p;
    }

    private ScriptParser(StateTransitions transitions, EventSource source, State startState, State endState, List<Expression> tokens) {
        super(transitions, source, startState, endState);
        Parameters.assertNotNull(tokens);
        this.tokens = tokens;
    }

    /**
     * Runs execute from AbstractFSM, which drives events from the source through the transitions.
     * An FSMException from it reaches the caller.
     */
    public void run() throws FSMException {
        execute();
    }

    public List<Expression> getTokens() {
        return tokens;
    }

    /**
     * Each of these three methods wraps the live token list in a new object on every call.
     */
    public Operand toExpression() {
        return new Operand(tokens);
    }

    public AnyNode toCondition() {
        return new AnyNode(tokens);
    }

    public IntegerParser toCommand() {
        return new IntegerParser(tokens);
    }

    private static char[] toXorChars(String msg) {
        char[] chars = msg.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, count = chars.length; i < count; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 0x19;
                    break;
                case 1:
                    xor = 0x5d;
                    break;
                case 2:
                    xor = 0x2e;
                    break;
                case 3:
                    xor = 0x6e;
                    break;
                default:
                    xor = 0x22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }
}
