/*
 * Runs a fixed sequence of Processor instances against one shared PropertyBag, calling each in
 * array order so that later processors see whatever earlier ones put into the context. An
 * exception from any processor propagates out of process(), and the remaining processors are not
 * called.
 */
package com.elrorio;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

/**
 * Provides ability to chain Processors
 */
public class CompositePipeline implements Processor {

    //
    // Members
    //

    private final Processor[] processors;

    private static final String prefix;
    
    //
    // Methods
    //

    public CompositePipeline(Processor... processors) {
        Assert.notNull(processors);
        // The varargs array is kept as given, so a caller that passes its own array and later
        // changes it also changes this pipeline.
        this.processors = processors;
    }

    /**
     * Runs contained Processors
     */
    public void process(PropertyBag context) throws ProcessException2 {
        boolean stopEarly = PropertyBag.stopEarly;
        Processor[] processors = this.processors;
        int count = processors.length;
        int i = 0;
        while (i < count) {
            Processor processor = processors[i];
            processor.process(context);
            i++;

            if (stopEarly)
                break;
        }
    }

    @Override
    public String toString() {
        return prefix + 
				ArrayTools.toString(processors) + 
				'}';
    }

	static { // init
		prefix = decodeString(decodeChars(""));
	}
	private static char[] decodeChars(String a) {
		char[] a1 = a.toCharArray();
		if (a1.length < 2) a1[0] ^= 0x5C;
		return a1;
	}
	private static String decodeString(char[] a) {
		char[] fs = a;
		for (int i = 0, _len = fs.length; i < _len; i++)
			fs[i] ^= decodeShifts(i);
		return new String(fs).intern();
	}
	/**
	 * Supplies the XOR value for position i, repeating every five characters.
	 */
	private static int decodeShifts(int i) {
		switch (i % 5) {
			case 0: return 0x62;
			case 1: return 0x1c;
			case 2: return 0x5e;
			case 3: return 0x17;
			default: return 0x5c;
		}
	}
}
