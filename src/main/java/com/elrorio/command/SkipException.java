package com.elrorio.command;

/**
 * An expression that cannot be evaluated yet, as while a script is checked before it runs.
 */
public class SkipException extends EvaluationException {
}
