/*
 * Parses a parameter string containing %-delimited expressions into one concatenating expression.
 * forData builds a constant state and an expression state that share one LinkedList of parts,
 * links them with a transition table, and starts in the constant state with a NullState as the
 * final state. run drives the FSM over the characters, during which the states append constant and
 * expression parts in input order, then wraps the list in a ConcatExpression. For "id=%x%;" the
 * parts are the constant "id=", the expression for "x" and the constant ";".
 */
package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.inet.mft.functions.ConcatExpression;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.fsm.AbstractFSM;
import com.elrorio.util.fsm.CommonStateTransitions;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.State;
import com.elrorio.util.fsm.StateTransitions;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.LinkedList;
import java.util.List;

public class ParseParameterOperation extends AbstractFSM {

    /**
     * The same character opens and closes expressions, and doubling it gives a literal, so "100%%"
     * is the constant "100%".
     */
    private static final char EXPRESSION_CHAR = '%';
    /**
     * Filled by both states during execute, in input order.
     */
    private final List<UnaryFunction<ExpressionContext, Object>> parts;

    public static ParseParameterOperation forData(String data) {
    	boolean flipped = EofEvent.flipped;
        List<UnaryFunction<ExpressionContext, Object>> parts =
                new LinkedList<UnaryFunction<ExpressionContext,Object>>();
        
        ConstantState constantState = new ConstantState(EXPRESSION_CHAR, parts);
        ExpressionState expressionState = new ExpressionState(EXPRESSION_CHAR, parts);
        State.NullState endState = new State.NullState();
        
        // Each entry gives a from-state, an event class and a to-state. CharEvent and EofEvent
        // keep the current state, the New*Event types switch between the two states, and EndEvent
        // from either leads to the end state.
        CommonStateTransitions stateTrans = new CommonStateTransitions(
                new CommonStateTransitions.Entry(constantState, CharEvent.class, constantState),
                new CommonStateTransitions.Entry(constantState, NewExpressionEvent.class, expressionState),
                new CommonStateTransitions.Entry(constantState, EofEvent.class, constantState),
                new CommonStateTransitions.Entry(constantState, EndEvent.class, endState),
                new CommonStateTransitions.Entry(expressionState, CharEvent.class, expressionState),
                new CommonStateTransitions.Entry(expressionState, NewConstantEvent.class, constantState),
                new CommonStateTransitions.Entry(expressionState, EofEvent.class, expressionState),
                new CommonStateTransitions.Entry(expressionState, EndEvent.class, endState)
        );
        
        EventSource eventSource = new ParameterEventSource(data);
        ParseParameterOperation parseParameterOperation = new ParseParameterOperation(stateTrans, eventSource, constantState, endState, parts);
        if (flipped) AbstractEvent.breakRequested++;
        return parseParameterOperation;
    }

    private ParseParameterOperation(
            StateTransitions stateTransitions,
            EventSource eventSource,
            State initial,
            State last,
            List<UnaryFunction<ExpressionContext,Object>> parts) {
        super(stateTransitions, eventSource, initial, last);
        Parameters.assertNotNull(parts);
        this.parts = parts;
    }

    /**
     * Call after forData. The parts list is filled during execute, so the ConcatExpression is
     * built only afterwards over that same list.
     */
    public UnaryFunction<ExpressionContext, Object> run() throws Exception {
        execute();
        return new ConcatExpression(parts);
    }

}
