package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;

/**
 * An upload form of the HTTP service: the fields a user fills in when uploading files to a drop zone,
 * offered to the members of a group; a batch form is filled in once for all the files of an upload.
 */
public class Form {

    private String name;
    private String description;
    private boolean batch;
    private boolean enabled;
    private String group;
    private FormElement[] elements;

    public Form(String name, String description, boolean batch, boolean enabled, String group, FormElement[] elements) {
        Assert.notNull(name);
        this.name = name;
        this.description = description;
        this.batch = batch;
        this.enabled = enabled;
        this.group = group;
        Assert.notNull(elements);
        this.elements = elements;
    }

    public Form(Form form) {
        this(form.name, form.description, form.batch, form.enabled, form.group, form.elements.clone());
    }

    public Form() {
        this.name = "";
        this.elements = new FormElement[0];
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isBatch() {
        return batch;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public FormElement[] getElements() {
        return elements;
    }

    public void setElements(FormElement[] elements) {
        this.elements = elements;
    }
}
