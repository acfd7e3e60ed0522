/*
 * Forwards every action event it receives to onExclusionOptions on the VfsItemDialog given at
 * construction, ignoring the event itself.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParentRefreshListener implements ActionListener
{

	final VfsItemDialog dialog;



	ParentRefreshListener( final VfsItemDialog dialog )
	{
		this.dialog = dialog;
	}

	public void actionPerformed( final ActionEvent event )
	{
		dialog.onExclusionOptions();
	}

}
