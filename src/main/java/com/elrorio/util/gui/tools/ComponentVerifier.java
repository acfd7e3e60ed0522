/*
 * Static checks on form input. Each throws VerificationException, carrying the offending component
 * and the message, when its condition fails. Callers can therefore run several checks in sequence
 * and stop at the first failure.
 */
package com.elrorio.util.gui.tools;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class ComponentVerifier {

	public static void notEmpty(JTextField f, String message) throws VerificationException {
		String text = f.getText();
		// Whitespace-only text counts as empty, because length is measured after trim.
		ComponentVerifier.isTrue(text != null && text.trim().length() > 0, f, message);
	}

	public static void notEmpty(JTextArea f, String message) throws VerificationException {
		String text = f.getText();
		ComponentVerifier.isTrue(text != null && text.trim().length() > 0, f, message);
	}

	public static void isTrue(boolean predicate, JComponent component, String message) throws VerificationException {
		if (!predicate) {
			throw new VerificationException(component, message);
		}
	}

	private ComponentVerifier() {
	}

}
