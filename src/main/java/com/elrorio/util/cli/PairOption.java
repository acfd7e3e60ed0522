/*
 * Option that takes the argument after its name as its value, marking both as parsed only when
 * that argument exists and no other option has taken it.
 */
package com.elrorio.util.cli;

import com.elrorio.util.ListIterator;

/**
 * Option followed by a parameter ("-name value"); its value is the parameter.
 */
public class PairOption extends AbstractOption {

    protected final String parameterName;

    public PairOption(String name, String parameterName, boolean required, int position) {
        super(name, required, position);
        this.parameterName = parameterName;
    }

    public String getParameterName() {
        return parameterName;
    }

    protected String optionFound(Argument argument, ListIterator arguments) {
        if (!arguments.hasNext()) {
            return optionMissed();
        }
        Argument parameter = (Argument) arguments.next();
        if (parameter.parsed) {
            return optionMissed();
        }
        // Both are marked only here, so a missed parameter leaves the name argument free for other
        // options.
        argument.parsed = true;
        parameter.parsed = true;
        return parameter.value;
    }

    protected String getOptionString() {
        return getName() + ' ' + OPEN_PARAMETER_BRACE + parameterName + CLOSE_PARAMETER_BRACE;
    }
}
