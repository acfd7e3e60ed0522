/*
 * Defines a workflow action that converts one document. The file and destinationDirectory
 * properties, described for configuration by DESCRIPTORS, come in through setters that reject
 * invalid strings. execute posts a conversion request to the domain and keeps the local path of
 * the resulting document as the action's result message.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.ConvertDocumentRequest;
import com.elrorio.inet.mft.subsystems.docviewer.Document;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

/**
 * Converts a document with the domain's document viewer service, into a directory.
 */
public class ConvertFileAction extends AbstractAction {

	protected static final String DESCRIPTION = "Convert a document";

	protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
			new PropertyDescriptor("file", new FileField(), true, false),
			new PropertyDescriptor("destinationDirectory", new DirectoryField(), true, false),
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR };

	/**
	 * Both stay null until their setters run, and execute needs both: new File(null) throws
	 * NullPointerException.
	 */
	protected String file;
	protected String destinationDirectory;

	public ConvertFileAction() {
		super(ConvertFileAction.class.getName());
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public void setFile(String file) {
		Assert.isValidString(file);
		this.file = file;
	}

	public void setDestinationDirectory(String destinationDirectory) {
		Assert.isValidString(destinationDirectory);
		this.destinationDirectory = destinationDirectory;
	}

	@Override
	protected void execute() throws Exception {
		File source = new File(file);
		// Both paths are made absolute against the process working directory, so relative settings
		// depend on where the process runs. The source file's bare name is passed as the last
		// request argument.
		Document document = domain.post(new ConvertDocumentRequest(source.getAbsolutePath(),
				new File(destinationDirectory).getAbsolutePath(), source.getName())).getDocument();
		resultMessage = document.getLocalPath();
	}
}
