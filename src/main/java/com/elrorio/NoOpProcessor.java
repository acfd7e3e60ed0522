package com.elrorio;

/**
 * Provides an empty implementation of Processor which does nothing on process().
 * 
 * Allows for construction of an optional processor.
 */
public class NoOpProcessor implements Processor {
	//
	// Methods
	//

	public void process(PropertyBag context) {
	}
}
