/*
 * Callbacks through which a service editor panel reports browse, edit, OK and cancel actions, each
 * passing the panel itself.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

public interface ServiceEditorListener {

    public abstract void onBrowse(ServiceEditorPanel serviceEditorPanel);

    public abstract void onEdit(ServiceEditorPanel serviceEditorPanel);

    public abstract void onOk(ServiceEditorPanel serviceEditorPanel);

    public abstract void onCancel(ServiceEditorPanel serviceEditorPanel);
}
