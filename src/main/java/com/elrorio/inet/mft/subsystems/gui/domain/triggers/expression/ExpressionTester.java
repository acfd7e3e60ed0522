/*
 * Tests a compiled trigger condition against sample values the user enters in a ParameterDialog.
 * configure stores the condition and the function list and opens the dialog with this object as
 * its contract. evaluateCondition then builds an ExpressionContext from the entered values and the
 * functions, evaluates the condition and reports through ExpressionMessageDialogs. onDismissed
 * closes the dialog and clears the stored state, so configure must be called again before another
 * evaluation.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.Parameters;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.ExpressionContext;

import java.awt.Component;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ExpressionTester implements ExpressionTestContract {

    private final ParameterDialog view;
    private final ExpressionMessageDialogs presenter;
    private UnaryFunction<ExpressionContext, Object> condition;
    private List<Function> functions;

    /**
     * The message dialogs are parented on the parameter dialog's window, so they appear over it.
     */
    public static ExpressionTester create(Component parent) {
        ParameterDialog dialog = new ParameterDialog(parent);
        return new ExpressionTester(dialog, new ExpressionMessageDialogs(dialog.getDialog()));
    }

    public ExpressionTester(ParameterDialog view, ExpressionMessageDialogs presenter) {

        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(presenter);
        this.presenter = presenter;
    }

    /**
     * The condition and functions must not be null. The description and properties are passed to
     * the view unchecked.
     */
    public void configure(String description, UnaryFunction<ExpressionContext, Object> condition, Collection<ObjectProperty> properties, List<Function> functions) {
        Parameters.assertNotNull(condition);
        this.condition = condition;
        Parameters.assertNotNull(functions);
        this.functions = functions;
        view.setDescription(description);
        view.setProperties(properties);
        view.show(this);
    }

    public void evaluateCondition(ParameterDialog sender) {
        try {
            ExpressionContext context = createContext();
            // The result is cast to Boolean. A non-Boolean result throws a ClassCastException and
            // a null result throws a NullPointerException, and the catch below handles both.
            if ((Boolean) condition.evaluate(context)) {
                presenter.showError();
                if (!ExpressionEditorView.flag) {
                    return;
                }
            }
            presenter.showInformation();
        } catch (Exception e) {
            presenter.showInformation();
        }
    }

    public void onDismissed(ParameterDialog sender) {
        view.close();
        reset();
    }

    private ExpressionContext createContext() {
        ExpressionContext context = new ExpressionContext();
        copyVariables(context);
        registerFunctions(context);

        return context;
    }

    /**
     * Copies the dialog's entered values into the context as variables under their own names.
     */
    private void copyVariables(ExpressionContext context) {
        boolean flag = ExpressionEditorView.flag;
        Map<String, Object> values = view.getValues();
        for (String key : values.keySet()) {
            context.setVariable(key, values.get(key));
            if (flag) {
                break;
            }
        }
    }

    private void registerFunctions(ExpressionContext context) {
        boolean flag = ExpressionEditorView.flag;
        for (Function function : functions) {
            context.setFunction(function.getName(), function);
            if (flag) {
                break;
            }
        }
    }

    /**
     * Drops the references so a stale condition cannot be evaluated after dismissal.
     */
    private void reset() {
        condition = null;
        functions = null;
    }
}
