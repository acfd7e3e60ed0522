package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.windows.MessageDialog;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Signals about error occurred while verifying data entered by user. Force field to which the exception relates to be focused.
 * 
  */
public class VerificationException extends Exception
{
	private final JComponent component;

	public VerificationException(JComponent component)
	{
		Assert.notNull(component);

		this.component = component;
	}

	public VerificationException(JComponent component, String message)
	{
		super(message);
		this.component = component;
	}

	public JComponent getComponent()
	{
		return component;
	}

	/**
	 * Shows dialog with error message
	 */
	public void showError(String title)
	{
		MessageDialog.showError(SwingUtilities.getWindowAncestor(component), title, getMessage());
		component.requestFocusInWindow();
	}

	/**
	 * Sets focus to field where exception is occurred
	 */
	public void setFocusToComponent()
	{
		component.requestFocus();
	}
}
