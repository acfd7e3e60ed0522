/*
 * Callbacks a VfsItemDialog uses to report create, open, edit, delete, move up, move down and
 * close requests.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

public interface RuleEntryListener {
	public void onCreate(VfsItemDialog dialog);
	public void onOpen(VfsItemDialog dialog);
	public void onEdit(VfsItemDialog dialog);
	public void onDelete(VfsItemDialog dialog);
	public void onMoveUp(VfsItemDialog dialog);
	public void onMoveDown(VfsItemDialog dialog);
	public void onClose(VfsItemDialog dialog);
}
