package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * listener for ``ok'' button click in <code>PermissionsDialog</code>
 * 
 */
class PermissionsOkListener extends Object 
implements 
	ActionListener
{

	/**
	 * The dialog we're listening on.
	 */
	final PermissionsDialog dialog;

	PermissionsOkListener( final PermissionsDialog dialog )
	{
		this.dialog = dialog;
	}

	public void actionPerformed( final ActionEvent event )
	{
		dialog.confirm();
	}

}
