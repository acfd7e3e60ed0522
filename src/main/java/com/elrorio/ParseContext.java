package com.elrorio;

import java.util.EventObject;

/**
 * Event reporting a progress ratio together with the current operation
 */
public class ParseContext extends EventObject{
	private double ratio = 0.0D;

	private ArchiveOperation state;

	/**
	 * @param operation ArchiveOperation
	 * @param ratio double
	 * @param source Object
	 */
	public ParseContext(Object source, double ratio, ArchiveOperation operation) {
		super(source);
		this.ratio = ratio;
		this.state = operation;
	}

	/**
	 * @return ArchiveOperation
	 */
	public ArchiveOperation getState() {
		return this.state;
	}

	/**
	 * @return double
	 */
	public double getRatio()  {
		return this.ratio;
	}
}
