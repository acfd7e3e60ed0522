package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

/**
 * Controller for an expression editor view. Each void method handles one editor request and
 * receives the view. The requests cover opening the editor, locales, operators, types, builder or
 * help, two inserts and a test. describeName returns text for a given name.
 */
public interface ExpressionEditorController {

    void onOpenEditor(ExpressionEditorView view);

    void onOpenLocales(ExpressionEditorView view);

    void onOpenOperators(ExpressionEditorView view);

    void onOpenTypes(ExpressionEditorView view);

    void onInsertFirst(ExpressionEditorView view);

    void onInsertSecond(ExpressionEditorView view);

    void onOpenBuilder(ExpressionEditorView view);

    void onTest(ExpressionEditorView view);

    void onOpenHelp(ExpressionEditorView view);

    String describeName(ExpressionEditorView view, String name);
}
