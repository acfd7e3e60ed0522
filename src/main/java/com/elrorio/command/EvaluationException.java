/*
 * Checked exception for failures while evaluating nodes against a ReservableMap; its four
 * constructors mirror Exception's.
 */
package com.elrorio.command;

public class EvaluationException extends Exception {

	/**
	 * Static field, so one value is shared by the class and all instances.
	 */
	public static int count;

	public EvaluationException() {
		super();
	}

	public EvaluationException(String message) {
		super(message);
	}

	public EvaluationException(String message, Throwable cause) {
		super(message, cause);
	}

	public EvaluationException(Throwable cause) {
		super(cause);
	}
}
