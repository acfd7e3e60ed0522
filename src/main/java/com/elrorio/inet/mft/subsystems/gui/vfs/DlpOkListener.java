package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * listener for ``ok'' button click in <code>DlpAccessDialog</code>
 * 
 */
class DlpOkListener extends Object 
implements 
	ActionListener
{

	/**
	 * The dialog we're listening on.
	 */
	final DlpAccessDialog dialog;

	DlpOkListener( final DlpAccessDialog dialog )
	{
		this.dialog = dialog;
	}

	public void actionPerformed( final ActionEvent event )
	{
		dialog.confirm();
	}

}
