/*
 * Adapts the LoggerFacade of Commons Transaction to a java.util.logging Logger, mapping each
 * method to the Level of the same name: info, fine, finer, finest, warning and severe.
 */
package com.elrorio.util.io.transaction;

import org.apache.commons.transaction.util.LoggerFacade;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger of the transaction library that writes to java.util.logging.
 */
public class JDKLogger implements LoggerFacade {

    private final Logger logger;

    public JDKLogger(String name) {
        this(Logger.getLogger(name));
    }

    public JDKLogger(Logger logger) {
        this.logger = logger;
    }

    public LoggerFacade createLogger(String name) {
        // Each named logger comes from Logger.getLogger, which returns the same logger for the
        // same name.
        return new JDKLogger(name);
    }

    public void logInfo(String message) {
        logger.log(Level.INFO, message);
    }

    public void logFine(String message) {
        logger.log(Level.FINE, message);
    }

    public boolean isFineEnabled() {
        // The enabled checks let callers skip building messages that the logger's level would
        // drop.
        return logger.isLoggable(Level.FINE);
    }

    public void logFiner(String message) {
        logger.log(Level.FINER, message);
    }

    public boolean isFinerEnabled() {
        return logger.isLoggable(Level.FINER);
    }

    public void logFinest(String message) {
        logger.log(Level.FINEST, message);
    }

    public boolean isFinestEnabled() {
        return logger.isLoggable(Level.FINEST);
    }

    public void logWarning(String message) {
        logger.log(Level.WARNING, message);
    }

    public void logWarning(String message, Throwable t) {
        // The throwable goes into the log record, so its stack trace reaches the handlers.
        logger.log(Level.WARNING, message, t);
    }

    public void logSevere(String message) {
        logger.log(Level.SEVERE, message);
    }

    public void logSevere(String message, Throwable t) {
        logger.log(Level.SEVERE, message, t);
    }
}
