package com.elrorio.util.cli.ext;

/**
 * Command line option, parsed by the {@link OptionParser} that {@link CommandLineService} holds for its class.
 */
public interface Option {

    String name();

    boolean required();

    boolean present();

    /**
     * Forgets the result of an earlier parse.
     */
    void reset();
}
