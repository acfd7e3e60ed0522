/*
 * Builds an ExpressionContext of functions rather than variables. For each configured class that
 * implements Function, it creates an instance and registers it under the name the instance
 * reports. Creation first tries a constructor taking the EventContext given at construction, then
 * falls back to the no-argument constructor. Classes that do not implement Function are skipped
 * silently, while failures to create or register a function are logged at WARNING and skipped, so
 * create does not raise CreationException. The bean argument is not used, so the result depends
 * only on the configured classes and the domain.
 */
package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.ObjectCreator;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates expression context based on list of functions.
 * It searches for constructor with EventContext argument, if not found uses default constructor.
 * If default not present as well, then logs warning.
 *
 * @see com.elrorio.inet.mft.Function
 */
public class FunctionsFactory implements ExpressionContextFactory {
    private final EventContext domain;
    private final Collection<Class> functionClasses;
    private final Logger logger;

    public FunctionsFactory(EventContext domain, Collection<Class> functionClasses) {
        Assert.notNull(domain);
        this.domain = domain;
        Assert.notNull(functionClasses);
        this.functionClasses = functionClasses;
        this.logger = Logger.getLogger(msg[2]);
    }

    public ExpressionContext create(Object bean) throws CreationException {
        // The flag is read once per call; when it is non-zero, only the first configured class is
        // processed.
        int flag = CreatorsValueFactory.singlePassFlag;
        ExpressionContext context = new ExpressionContext();
        // New Function instances are created on every create call, and nothing is cached between
        // calls.
        for (Class functionClass : functionClasses) {
            addFunction(functionClass, context);
            if (flag != 0) {
                break;
            }
        }
        return context;
    }

    public String toString() {
        return msg[0] + functionClasses + '}';
    }

    private void addFunction(Class functionClass, ExpressionContext context) {
        // Classes that are not Function types are skipped without logging.
        if (!Function.class.isAssignableFrom(functionClass)) {
            return;
        }
        try {
            Function function = createFunction(functionClass);
            // If two classes report the same function name, both are set under that name, and the
            // later class in iteration order is set last.
            context.setFunction(function.getName(), function);
        } catch (Exception e) {
            // This catch covers creation failures and exceptions from getName or setFunction, so
            // one failing class does not stop the remaining ones.
            logError(functionClass, e);
        }
    }

    private Function createFunction(Class functionClass) throws Exception {
        try {
            return (Function)ObjectCreator.create(functionClass, new Class[]{EventContext.class}, domain);
        } catch (Exception e) {
            // Any exception from the first attempt, whether the constructor is missing or it
            // threw, leads to a no-argument attempt. If that attempt also fails, its exception
            // goes to addFunction for logging.
            return (Function)ObjectCreator.create(functionClass);
        }
    }

    private void logError(Class functionClass, Exception error) {
        if (logger.isLoggable(Level.WARNING)) {
            // The class name is formatted into the message, and the exception is passed so its
            // stack trace is logged.
            logger.log(Level.WARNING, String.format(msg[1], functionClass.getName()), error);
        }
    }
    private static final String[] msg = {
            keyedToString(toKeyedChars("")),
            keyedToString(toKeyedChars("")),
            keyedToString(toKeyedChars(""))
};

    // Decodes the obfuscated message strings.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length<2){
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    private static String keyedToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
