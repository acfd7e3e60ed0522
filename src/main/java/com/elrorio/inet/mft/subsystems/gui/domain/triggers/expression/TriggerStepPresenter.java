/*
 * Runs the wizard step where the user writes a trigger's condition expression. show or configure
 * stores the wizard callbacks and context, sets the editor text, loads the data class's properties
 * and resources, and displays the page. The editor's buttons open helper dialogs whose callbacks
 * insert text at the caret. refresh parses and checks the text when the step is submitted and
 * reports done or aborted to the registry, while onTest runs the same checks and hands the
 * function to the tester. Variables must be known properties or start with the alias prefix, and
 * functions must appear in the GUI context's function list.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.AbstractWizardDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.ListenerRegistry;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerStep;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerView;
import com.elrorio.inet.mft.subsystems.triggers.expression.ParameterExpressionFactory;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;
import com.elrorio.util.workflow.FunctionExpression;
import com.elrorio.util.workflow.VariableExpression;

import java.util.List;

import javax.swing.JDialog;

public class TriggerStepPresenter implements TriggerView, TriggerStep,
                                             ExpressionEditorController, ExpressionHelpListener, EditorListener,
                                             LocaleCallback, OperatorPickerListener, NameInputDialog, TriggerDialogCallback,
                                             ErrorDialogListener {

    /**
     * These keys and texts are decoded when the class loads and are used for resource lookups,
     * inserted text and variable checks.
     */
    private final static String nameKey;
    private final static String valueFormat;
    private final static String firstInsertText;
    private final static String secondInsertText;
    private final static String resourcesMethod;
    private final static String trueText;
    private final static String falseText;
    private final static String aliasPrefix;
    /**
     * An empty editor stands for this always-true constant; hideDefault turns the constant's text
     * back into an empty editor.
     */
    private final static ConstantExpression trueExpression;
    /**
     * For upload events, loadProperties adds form element names as extra String properties.
     */
    private final static Class uploadEventClass;
    
    static {
        nameKey = decodeString(toXorChars(""));
        valueFormat = decodeString(toXorChars(""));
        firstInsertText = decodeString(toXorChars(""));
        secondInsertText = decodeString(toXorChars(""));
        resourcesMethod = decodeString(toXorChars(""));
        trueText = decodeString(toXorChars(""));
        falseText = decodeString(toXorChars(""));
        aliasPrefix = decodeString(toXorChars(""));
        trueExpression = new ConstantExpression(Boolean.TRUE);
        uploadEventClass = FileUploadEvent.class;
    }

    /**
     * Every helper dialog is parented to the wizard's dialog window.
     */
    public static TriggerStepPresenter create(AbstractWizardDialog wizardDialog,
                                              ClipboardMenuController clipboardMenuController,
                                              ExpressionEditorView editor) {
        JDialog parent = wizardDialog.getDialog();
        return new TriggerStepPresenter(
                wizardDialog,
                editor,
                new ExpressionHelpDialog(parent),
                ExpressionEditorPresenter.create(parent),
                LocaleSelectionPresenter.create(parent),
                OperatorPickerPresenter.create(parent),
                new ExpressionTypeDialog(parent, clipboardMenuController),
                TriggerExpressionBuilder.create(parent, clipboardMenuController),
                new ErrorDialogPresenter(parent),
                ExpressionTester.create(parent));
    }
    
    private final AbstractWizardDialog wizard;
    private final ExpressionEditorView view;
    private final ExpressionHelpDialog helpDialog;
    private final ExpressionEditorPresenter editorPresenter;
    private final LocaleSelectionPresenter localePresenter;
    private final OperatorPickerPresenter operatorPresenter;
    private final ExpressionTypeDialog typeDialog;
    private final TriggerExpressionBuilder builder;
    private final ErrorDialogPresenter errorPresenter;
    private final ExpressionTester tester;
    
    /**
     * Per-show state, set by show or configure and partly cleared by activate.
     */
    private ListenerRegistry listenerRegistry;
    private GuiContext guiContext;
    private Class dataClass;
    private String expressionText;
    private List<ObjectProperty> properties;
    private List<String> propertyNames;
    private Resources resources;
    
    public TriggerStepPresenter(AbstractWizardDialog wizard,
                                ExpressionEditorView view,
                                ExpressionHelpDialog helpDialog,
                                ExpressionEditorPresenter editorPresenter,
                                LocaleSelectionPresenter localePresenter,
                                OperatorPickerPresenter operatorPresenter,
                                ExpressionTypeDialog typeDialog,
                                TriggerExpressionBuilder builder,
                                ErrorDialogPresenter errorPresenter,
                                ExpressionTester tester) {
        Parameters.assertNotNull(wizard);
        this.wizard = wizard;
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(helpDialog);
        this.helpDialog = helpDialog;
        Parameters.assertNotNull(editorPresenter);
        this.editorPresenter = editorPresenter;
        Parameters.assertNotNull(localePresenter);
        this.localePresenter = localePresenter;
        Parameters.assertNotNull(operatorPresenter);
        this.operatorPresenter = operatorPresenter;
        Parameters.assertNotNull(typeDialog);
        this.typeDialog = typeDialog;
        Parameters.assertNotNull(builder);
        this.builder = builder;
        Parameters.assertNotNull(errorPresenter);
        this.errorPresenter = errorPresenter;
        Parameters.assertNotNull(tester);
        this.tester = tester;
    }

    public void show(ListenerRegistry listenerRegistry, GuiContext guiContext, DomainContext context,
                     DomainLists lists, Class dataClass) {
        Parameters.assertNotNull(listenerRegistry);
        this.listenerRegistry = listenerRegistry;
        Parameters.assertNotNull(guiContext);
        this.guiContext = guiContext;
        // The previous text is kept only when the same data class is shown again; a different
        // class starts with an empty editor. dataClass is compared before it is overwritten below.
        view.setText(this.dataClass == dataClass ? hideDefault(expressionText) : "");
        view.setListener(this);
        this.dataClass = dataClass;
        // loadProperties reads guiContext and dataClass, so both must be set before it runs.
        loadProperties(lists);
        loadResources();
        wizard.showPage(view);
    }

    public void configure(ListenerRegistry listenerRegistry, GuiContext guiContext, DomainContext context,
                          DomainLists lists, Class dataClass, Trigger trigger) {
        Parameters.assertNotNull(listenerRegistry);
        this.listenerRegistry = listenerRegistry;
        Parameters.assertNotNull(guiContext);
        this.guiContext = guiContext;
        // Text already entered during this session wins over the trigger's stored expression.
        view.setText(expressionText != null ? hideDefault(expressionText) : textFromTrigger(trigger));
        view.setListener(this);
        this.dataClass = dataClass;
        loadProperties(lists);
        loadResources();
        wizard.showPage(view);
    }

    /**
     * Clears the editor and per-show fields so the next show starts empty; listenerRegistry and
     * the property lists are left as they were.
     */
    public void activate() {
        view.clearText();
        guiContext = null;
        expressionText = null;
        dataClass = null;
        expressionText = null;
        resources = null;
    }

    public void refresh() {
        String input = view.getText();
        // An empty condition is accepted without parsing; getExpressionFunction maps it to the
        // always-true constant.
        if (input.length() == 0) {
            expressionText = input;
            listenerRegistry.onStepDone(this);
            return;
        }
        try {
            UnaryFunction<ExpressionContext, Object> f = ParameterExpressionFactory.expressionForData(input);
            validateFunction(f);
            expressionText = input;
            listenerRegistry.onStepDone(this);
        } catch (UnknownVariableException e) {
            errorPresenter.showVariableError(this, e.getMessage());
            listenerRegistry.onStepAborted(this);
        } catch (Flags e) {
            errorPresenter.showFunctionError(this, e.getMessage());
            listenerRegistry.onStepAborted(this);
        } catch (Throwable e) {
            errorPresenter.showUnexpectedError(this, e);
            listenerRegistry.onStepAborted(this);
        }
    }

    public void onOpenEditor(ExpressionEditorView view) {
        editorPresenter.open(this, propertyNames, resources);
    }

    public void onOpenLocales(ExpressionEditorView view) {
        localePresenter.open(this, guiContext.templateResources);
    }

    public void onOpenOperators(ExpressionEditorView view) {
        operatorPresenter.show(this);
    }

    public void onOpenTypes(ExpressionEditorView view) {
        prepareTypeDialog();
        typeDialog.show(this);
    }

    public void onInsertFirst(ExpressionEditorView view) {
        this.view.insertText(firstInsertText);
    }

    public void onInsertSecond(ExpressionEditorView view) {
        this.view.insertText(secondInsertText);
    }

    public void onOpenBuilder(ExpressionEditorView view) {
        builder.start(this, resources);
    }

    public void onTest(ExpressionEditorView view) {
        String input = this.view.getText();
        try {
            // Unlike refresh, empty input is tested as the always-true constant, and nothing is
            // reported to the registry.
            UnaryFunction<ExpressionContext, Object> f = toFunction(input);
            validateFunction(f);
            tester.configure(input, f, properties, guiContext.functions);
        } catch (UnknownVariableException e) {
            errorPresenter.showVariableError(this, e.getMessage());
        } catch (Flags e) {
            errorPresenter.showFunctionError(this, e.getMessage());
        } catch (Throwable e) {
            errorPresenter.showUnexpectedError(this, e);
        }
    }

    /**
     * Tooltip text for a word in the editor. The data class's resources are checked first, then
     * the function list, where the first key of the function's template map picks a resource
     * bundle and that bundle's name entry is returned. Returns null when nothing matches.
     */
    public String describeName(ExpressionEditorView view, String name) {
        if (resources.contains(name)) {
            return resources.getString(name);
        }
        for (Function function : guiContext.functions) {
            if (function.getName().equals(name)) {
                Resources r = guiContext.templateResources.get(function.getTemplates().keySet().iterator().next());
                return r != null ? r.getString(nameKey) : null;
            }
        }
        return null;
    }

    public void onOpenHelp(ExpressionEditorView view) {
        helpDialog.show(this);
    }

    public void onHelpClosed(ExpressionHelpDialog helpDialog) {
        this.helpDialog.close();
    }

    public void onSelect(ExpressionEditorPresenter editor, String name) {
        view.insertText(name);
    }

    public void onCancel(ExpressionEditorPresenter editor) {}

    public void onSelect(LocaleSelectionPresenter localePresenter, String text) {
        view.insertText(text);
    }

    public void onCancel(LocaleSelectionPresenter localePresenter) {}

    public void onOperatorSelected(OperatorPickerPresenter operatorPresenter, String operator) {
        view.insertText(operator);
    }

    public void onOperatorCancelled(OperatorPickerPresenter operatorPresenter) {}

    /**
     * The typed string is wrapped by the decoded format before it is inserted.
     */
    public void onStringEntered(ExpressionTypeDialog typeDialog, String value) {
        typeDialog.close();
        view.insertText(String.format(valueFormat, value));
    }

    public void onNumberEntered(ExpressionTypeDialog typeDialog, long value) {
        typeDialog.close();
        view.insertText(Long.toString(value));
    }

    public void onBooleanEntered(ExpressionTypeDialog typeDialog, boolean value) {
        typeDialog.close();
        // Booleans are inserted as decoded literal texts.
        view.insertText(value ? trueText : falseText);
    }

    public void onTypeCancelled(ExpressionTypeDialog typeDialog) {
        typeDialog.close();
    }

    public void onBuilderSelected(TriggerExpressionBuilder builder, String text) {
        view.insertText(text);
    }

    public void onBuilderCancelled(TriggerExpressionBuilder builder) {}

    public void onErrorClosed(ErrorDialogPresenter errorDialogPresenter) {}

    public String getExpressionText() {
        return view.getText();
    }

    /**
     * Any failure, including a parse error, yields a new BinaryExpression instead of an exception,
     * so callers always receive a function.
     */
    public UnaryFunction<ExpressionContext, Object> getExpressionFunction() {
        try {
            return toFunction(view.getText());
        } catch (Throwable e) {
            return new BinaryExpression();
        }
    }

    private void loadProperties(DomainLists lists) {
        properties = Algorithms.copy(guiContext.propertiesOf(dataClass));
        propertyNames = Algorithms.copy(guiContext.propertyNamesOf(dataClass));
        // Form element names are added only for upload events, each typed as String, so
        // validateVariable and findPropertyType accept them.
        if (dataClass == uploadEventClass) {
            for (String name : lists.getFormElementNames()) {
                properties.add(new ObjectProperty(name, String.class));
                propertyNames.add(name);
            }
        }
    }

    private void loadResources() {
        try {
            // The data class's resources come from invoking a method reflectively, using a decoded
            // method name; any failure leaves resources null.
            resources = (Resources) MethodInvoker.invoke(dataClass, resourcesMethod);
        } catch (Exception e) {
            resources = null;
        }
    }

    private UnaryFunction<ExpressionContext, Object> toFunction(String input) throws Exception {
        return input.length() > 0 ? ParameterExpressionFactory.expressionForData(input) : trueExpression;
    }

    /**
     * Walks the expression tree recursively. Function calls are checked by name and then each
     * argument, variables by name, and binary expressions on both sides; constants and other node
     * types pass without checks.
     */
    private void validateFunction(UnaryFunction<ExpressionContext, Object> function) throws Exception {
        if (function instanceof FunctionExpression) {
            validateFunctionCall((FunctionExpression) function);
        } else if (function instanceof VariableExpression) {
            validateVariable((VariableExpression) function);
        } else if (function instanceof BinaryExpression) {
            BinaryExpression binaryExpression = (BinaryExpression) function;
            validateFunction(binaryExpression.getLeftExpression());
            validateFunction(binaryExpression.getRightExpression());
        }
    }

    private void validateFunctionCall(FunctionExpression f) throws Exception {
        validateFunctionName(f.getFunctionName());
        for (UnaryFunction function : f.getParameters()) {
            validateFunction(function);
        }
    }

    private void validateFunctionName(String name) throws Flags {
        for (Function function : guiContext.functions) {
            if (function.getName().equals(name)) {
                return;
            }
        }
        // Throws on the first name missing from the function list; the error dialog shows
        // e.getMessage().
        throw new Flags(name, null);
    }

    private void validateVariable(VariableExpression expression) throws Exception {
        String name = expression.getVariableName();
        // Names starting with aliasPrefix are accepted even when they are not in the property
        // list.
        if (!propertyNames.contains(name) && !name.startsWith(aliasPrefix)) {
            throw new UnknownVariableException(name, null);
        }
    }

    private void prepareTypeDialog() {
        typeDialog.reset();
        // Pre-selects the value type of the property named just before the caret, if there is one.
        Class type = findPropertyType();
        if (type != null) {
            typeDialog.selectTypeFor(type);
        }
    }

    private Class findPropertyType() {
        String lastToken = getLastToken();
        if (!StringTools.isValidString(lastToken)) {
            return null;
        }
        for (ObjectProperty property : properties) {
            if (property.getName().equals(lastToken)) {
                return property.getPropertyType();
            }
        }
        return null;
    }

    private String getLastToken() {
        String[] tokens = view.getTextBeforeCaret().split(" ");
        // Splitting "size > " on spaces gives ["size", ">"] because split drops trailing empty
        // strings, so the second-to-last token is "size". With fewer than two tokens there is no
        // property name.
        return tokens.length >= 2 ? tokens[tokens.length - 2] : null;
    }

    private String textFromTrigger(Trigger trigger) {
        String text = trigger.getExpressionString();
        // Uses the stored expression string when it is valid, otherwise the expression object's
        // toString.
        return hideDefault(StringTools.isValidString(text) ? text : trigger.getExpression().toString());
    }

    private String hideDefault(String text) {
        return text.equals(trueExpression.toString()) ? "" : text;
    }
    
    
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        
        int length = chars.length;
        
        // Single character strings get their character flipped here
        if (length < 2) {
            // 12 = \f
            chars[0] ^= (char)12;
        }
        
        return chars;
    }
    
    /**
     * Uses the same position-based XOR loop as the sibling decoders, with its own five values.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
          
        for (int i = 0; i < length; i++) {
            switch(i % 5) {
            case 0:
                chars[i] ^= 81;
                break;
            case 1:
                chars[i] ^= '\f';
                break;
            case 2:
                chars[i] ^= '8';
                break;
            case 3:
                chars[i] ^= 0xe;
                break;
            default:
                chars[i] ^= '\f';
            }
        }
        
        return new String(chars).intern();
    }
}
