/*
 * Callbacks by which a WebLocalesController reports either the edited profile collection or that
 * the edit was cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.util.TaggedProperties;

import java.util.Collection;

public interface WebLocalesListener 
{

	public abstract void onLanguagesChanged(WebLocalesController weblocalescontroller,
											Collection<TaggedProperties> collection);

	public abstract void onLanguagesEditCancelled(
			WebLocalesController weblocalescontroller);
}
