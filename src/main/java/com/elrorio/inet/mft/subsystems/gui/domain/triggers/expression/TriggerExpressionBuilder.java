/*
 * Collects nine rows of integer values from an ExpressionArgumentsDialog and turns them into one
 * trigger expression string. start clears the dialog and shows it. onSubmit then checks the rows
 * in order and shows the matching warning for the first row that fails. If every check passes, it
 * closes the dialog and hands buildExpression's result to the TriggerDialogCallback. Within a row
 * the values are joined by OR of equality tests, and the non-empty rows are joined by AND. A
 * separate ExpressionPanelView shows messages on request and is closed through handle.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.inet.mft.subsystems.gui.domain.triggers.AbstractInfoDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.DialogListener;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.VariableExpression;
import com.elrorio.util.workflow.operators.BooleanAndOperator;
import com.elrorio.util.workflow.operators.BooleanOrOperator;
import com.elrorio.util.workflow.operators.StringEqualsOperator;

import java.awt.Component;
import java.util.List;

public class TriggerExpressionBuilder implements TriggerInitializable, ExpressionCallback, DialogListener {
    private final ExpressionArgumentsDialog view;
    private final ExpressionErrorDialogs errorHandler;
    private final ExpressionPanelView resultView;
    private TriggerDialogCallback callback;
    private Resources resources;
    /**
     * Variable names for the nine rows. buildExpression pairs them with rows in a fixed,
     * non-sequential index order, so reordering entries renames the variables in generated
     * expressions.
     */
    private static final String[] messages = {
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    };

    /**
     * The error dialogs and the message panel are parented on the arguments dialog's window.
     */
    public static TriggerExpressionBuilder create(Component parent, ClipboardMenuController contextMenuController) {
        ExpressionArgumentsDialog dialog = new ExpressionArgumentsDialog(parent, contextMenuController);
        return new TriggerExpressionBuilder(dialog, new ExpressionErrorDialogs(dialog.getDialog()), new ExpressionPanelView(dialog.getDialog()));
    }

    public TriggerExpressionBuilder(ExpressionArgumentsDialog view, ExpressionErrorDialogs errorHandler, ExpressionPanelView resultView) {

        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(errorHandler);
        this.errorHandler = errorHandler;
        Parameters.assertNotNull(resultView);
        this.resultView = resultView;
    }

    /**
     * The callback is required but resources is not checked. onExpressionChanged uses resources
     * later, so start must run first. Fields are cleared before showing, so earlier entries are
     * not reused.
     */
    public void start(TriggerDialogCallback callback, Resources resources) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        this.resources = resources;
        view.clearFields();
        view.show(this);
    }

    /**
     * Passes this builder as the listener to the panel it shows. handle then closes that panel.
     */
    public void onExpressionChanged(ExpressionArgumentsDialog sender, String addition) {
        resultView.showMessage(addition, resources);
        resultView.show(this);
    }

    /**
     * Validation runs before the dialog closes. On a failed check the dialog stays open with the
     * warning for the first failing row, and the callback is not invoked.
     */
    public void onSubmit(ExpressionArgumentsDialog sender) {
        try {
            validateFields();
            view.close();
            String expression = buildExpression();
            callback.onBuilderSelected(this, expression);
        } catch (FieldOneException e) {
            errorHandler.showWarningOne(this);
        } catch (FieldTwoException e) {
            errorHandler.showWarningTwo(this);
        } catch (FieldThreeException e) {
            errorHandler.showWarningThree(this);
        } catch (FieldFourException e) {
            errorHandler.showWarningFour(this);
        } catch (FieldFiveException e) {
            errorHandler.showWarningFive(this);
        } catch (FieldSixException e) {
            errorHandler.showWarningSix(this);
        } catch (FieldSevenException e) {
            errorHandler.showWarningSeven(this);
        } catch (FieldEightException e) {
            errorHandler.showWarningEight(this);
        } catch (FieldNineException e) {
            errorHandler.showWarningNine(this);
        }
    }

    /**
     * Closes the dialog and tells the callback that nothing was built.
     */
    public void onCancel(ExpressionArgumentsDialog sender) {
        view.close();
        callback.onBuilderCancelled(this);
    }

    public void onErrorShown() {
    }

    /**
     * Closes the result panel whichever dialog is passed in.
     */
    public void handle(AbstractInfoDialog dialog) {
        resultView.close();
    }

    /**
     * Rows are checked in order from one to nine. The first invalid row throws, and later rows are
     * not examined.
     */
    private void validateFields() throws FieldOneException, FieldTwoException, FieldThreeException, FieldFourException, FieldFiveException, FieldSixException, FieldSevenException, FieldEightException, FieldNineException {
        checkFieldOne();
        checkFieldTwo();
        checkFieldThree();
        checkFieldFour();
        checkFieldFive();
        checkFieldSix();
        checkFieldSeven();
        checkFieldEight();
        checkFieldNine();
    }

    /**
     * All nine checks follow the same pattern, and each has its own exception type, so onSubmit
     * can pick the matching warning.
     */
    private void checkFieldOne() throws FieldOneException {
        if (!areNumeric(view.getRow1Values()))
            throw new FieldOneException(null);
    }

    private void checkFieldTwo() throws FieldTwoException {
        if (!areNumeric(view.getRow2Values()))
            throw new FieldTwoException(null);
    }

    private void checkFieldThree() throws FieldThreeException {
        if (!areNumeric(view.getRow3Values()))
            throw new FieldThreeException(null);
    }

    private void checkFieldFour() throws FieldFourException {
        if (!areNumeric(view.getRow4Values()))
            throw new FieldFourException(null);
    }

    private void checkFieldFive() throws FieldFiveException {
        if (!areNumeric(view.getRow5Values()))
            throw new FieldFiveException(null);
    }

    private void checkFieldSix() throws FieldSixException {
        if (!areNumeric(view.getRow6Values()))
            throw new FieldSixException(null);
    }

    private void checkFieldSeven() throws FieldSevenException {
        if (!areNumeric(view.getRow7Values()))
            throw new FieldSevenException(null);
    }

    private void checkFieldEight() throws FieldEightException {
        if (!areNumeric(view.getRow8Values()))
            throw new FieldEightException(null);
    }

    private void checkFieldNine() throws FieldNineException {
        if (!areNumeric(view.getRow9Values()))
            throw new FieldNineException(null);
    }

    /**
     * An empty array counts as numeric because the loop never runs. Values are trimmed first, so "
     * 5 " passes, while "5.0", a null element or a number outside int range such as "3000000000"
     * makes the method return false.
     */
    private boolean areNumeric(String[] values) {
        boolean flag = ExpressionEditorView.flag;

        try {

            for (String aValue : values) {
                Integer.parseInt(aValue.trim());
                if (flag)
                    break;
            }

            return true;

        } catch (Exception e) {

            return false;
        }
    }

    /**
     * For example, row one {"1", "2"} and row three {"5"} with the other rows empty produce
     * AND(OR(a = 1, a = 2), c = 5). Here a and c are the variable names for those rows.
     */
    private String buildExpression() {
        List<BinaryExpression> list = CollectionTools.newLinkedList();
        addFieldCondition(messages[0], view.getRow1Values(), list);
        addFieldCondition(messages[7], view.getRow2Values(), list);
        addFieldCondition(messages[8], view.getRow3Values(), list);
        addFieldCondition(messages[4], view.getRow4Values(), list);
        addFieldCondition(messages[1], view.getRow5Values(), list);
        addFieldCondition(messages[2], view.getRow6Values(), list);
        addFieldCondition(messages[5], view.getRow7Values(), list);
        addFieldCondition(messages[3], view.getRow8Values(), list);
        addFieldCondition(messages[6], view.getRow9Values(), list);

        // When every row is empty, the result is an empty string rather than an expression.
        return list.isEmpty() ? "" : combineAnd(list, 0).toString();
    }

    /**
     * Nests to the right. Three items become AND(e0, AND(e1, e2)), and a single item is returned
     * as is. An empty list is never passed because buildExpression checks for it first.
     */
    private BinaryExpression combineAnd(List<BinaryExpression> list, int i) {
        return (i < list.size() - 1) ?
                new BinaryExpression(list.get(i), new BooleanAndOperator(), combineAnd(list, i + 1)) :
                list.get(i);
    }

    private void addFieldCondition(String field, String[] values, List<BinaryExpression> list) {
        // Rows with no values add no clause, so they do not constrain the expression.
        if (values.length > 0)
            list.add(buildOrChain(field, values, 0));
    }

    private BinaryExpression buildOrChain(String field, String[] values, int position) {
        // Trims and parses the same way as areNumeric, so a value that passed validation parses
        // here as well. Values {"1", "2", "3"} become OR(f = 1, OR(f = 2, f = 3)).
        BinaryExpression target = new BinaryExpression(new VariableExpression(field),
                new StringEqualsOperator(),
                new ConstantExpression(new Integer(values[position].trim())));
        return (position < values.length - 1) ?
                new BinaryExpression(target, new BooleanOrOperator(), buildOrChain(field, values, position + 1)) :
                target;
    }

    private static char[] toChars(String msg) {
        char[] arr = msg.toCharArray();
        if (arr.length < 2)
            arr[0] ^= 122;
        return arr;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeString(char[] toDecrypt) {
        // Rewrites the array in place with a key chosen by index modulo five, and interns the
        // result.
        for (int i = 0; i < toDecrypt.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 122;
                    break;
            }
            toDecrypt[i] = (char) (toDecrypt[i] ^ key);
        }
        return new String(toDecrypt).intern();
    }
}
