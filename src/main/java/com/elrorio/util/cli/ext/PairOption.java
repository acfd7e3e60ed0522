/*
 * Option given as its name followed by one value argument, which a Converter turns into T. The
 * parser finds the first unparsed argument equal to the name and converts the next argument
 * through setValue. Only then does it mark both as parsed; the option keeps present and value
 * until reset.
 */
package com.elrorio.util.cli.ext;

import com.elrorio.util.ListIterator;
import com.elrorio.util.Parameters;

/**
 * Option followed by its value ("name value"); the value is converted to T.
 */
public class PairOption<T> implements Option {

    /**
     * Converts the text of a value.
     */
    public interface Converter<T> {
        T convert(String text) throws Exception;
    }

    private static final Converter<String> STRING = new Converter<String>() {
        public String convert(String text) {
            return text;
        }
    };

    private static final Converter<Integer> INTEGER = new Converter<Integer>() {
        public Integer convert(String text) {
            // Trims before conversion; a text such as "x" throws NumberFormatException, which
            // setValue turns into InvalidArgumentsException with message "name: x".
            return Integer.valueOf(text.trim());
        }
    };

    private static final Converter<Long> LONG = new Converter<Long>() {
        public Long convert(String text) {
            return Long.valueOf(text.trim());
        }
    };

    private static final Converter<Boolean> BOOLEAN = new Converter<Boolean>() {
        public Boolean convert(String text) {
            String value = text.trim();
            // Accepts only "true" or "false", in any case and with surrounding blanks; "yes" is
            // refused with IllegalArgumentException.
            if (Boolean.TRUE.toString().equalsIgnoreCase(value)) {
                return Boolean.TRUE;
            }
            if (Boolean.FALSE.toString().equalsIgnoreCase(value)) {
                return Boolean.FALSE;
            }
            throw new IllegalArgumentException(text);
        }
    };

    public static PairOption<String> stringOption(String name, boolean required) {
        return new PairOption<String>(name, required, STRING);
    }

    public static PairOption<Integer> integerOption(String name, boolean required) {
        return new PairOption<Integer>(name, required, INTEGER);
    }

    public static PairOption<Long> longOption(String name, boolean required) {
        return new PairOption<Long>(name, required, LONG);
    }

    public static PairOption<Boolean> booleanOption(String name, boolean required) {
        return new PairOption<Boolean>(name, required, BOOLEAN);
    }

    private final String name;
    private final boolean required;
    private final Converter<T> converter;
    private boolean present;
    private T value;

    public PairOption(String name, boolean required, Converter<T> converter) {
        Parameters.assertNotNull(name);
        Parameters.assertNotNull(converter);
        this.name = name;
        this.required = required;
        this.converter = converter;
    }

    public String name() {
        return name;
    }

    public boolean required() {
        return required;
    }

    public boolean present() {
        return present;
    }

    /**
     * @return the value; throws IllegalStateException if the option was not given
     */
    public T value() {
        Parameters.assertStateValid(present, name);
        return value;
    }

    /**
     * @return the value, or the default if the option was not given
     */
    public T value(T defaultValue) {
        return present ? value : defaultValue;
    }

    public void reset() {
        present = false;
        value = null;
    }

    public void setValue(String text) throws InvalidArgumentsException {
        try {
            // Conversion comes before present is set, so a failing text leaves present unchanged.
            value = converter.convert(text);
        } catch (Exception e) {
            throw new InvalidArgumentsException(name + ": " + text, e);
        }
        present = true;
    }

    @Override
    public String toString() {
        return name + (present ? " " + value : "");
    }

    public static class Parser implements OptionParser {

        public void parse(Option option, ListIterator<Argument> arguments) throws InvalidArgumentsException {
            PairOption<?> o = (PairOption<?>) option;
            String name = o.name();

            // Scans from the first argument every time, since the iterator is shared with the
            // other options' parsers.
            arguments.reset();
            while (arguments.hasNext()) {
                Argument a = arguments.next();
                // Only the first unparsed occurrence of the name is taken; a repeated name stays
                // for another option or stays unparsed.
                if (!a.parsed() && name.equals(a.value())) {
                    // A name as the last argument has no value and is an error, e.g. {"-n"} throws
                    // InvalidArgumentsException("-n").
                    if (!arguments.hasNext()) {
                        throw new InvalidArgumentsException(name);
                    }
                    Argument v = arguments.next();
                    // An argument already taken can't be a value, but an untaken one is taken
                    // whatever it looks like: with {"-a", "-b"}, an option "-a" parsed first gets
                    // "-b" as its value.
                    if (v.parsed()) {
                        throw new InvalidArgumentsException(name);
                    }
                    o.setValue(v.value());
                    // Marked after setValue, so a conversion failure leaves both arguments
                    // unparsed.
                    a.setParsed();
                    v.setParsed();
                    return;
                }
            }

            // Reached only when the name is absent; an optional option then stays reset.
            if (o.required()) {
                throw new InvalidArgumentsException(name);
            }
        }
    }
}
