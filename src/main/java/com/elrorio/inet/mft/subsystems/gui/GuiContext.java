package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.subsystems.reporting.ReportFormatService;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Resources;
import com.elrorio.util.browser.Browser;
import com.elrorio.util.gui.ThemeInfo;
import com.elrorio.util.reflection.ObjectProperty;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What the admin client knows apart from the server: the browser, the themes and locales of the
 * UI, the report metrics and formatter, the trigger event classes, the property types of their
 * expressions, and the functions and actions that triggers may use.
 */
public class GuiContext {

    public final Browser browser;
    public final ThemeInfo[] themes;
    public final Locale[] locales;
    public final Metrics[] reportSettings;
    public final ReportFormatService viewerSettings;
    public final Class[] triggerClasses;
    public final Class[] triggerTypes;
    public final Class[] scalarTypes;
    public final List<Function> functions;
    public final Action[] actions;
    public final Map<Class, String> actionDescriptions;
    public final Map<String, Resources> templateResources;

    public GuiContext(Browser browser, ThemeInfo[] themes, Locale[] locales, Metrics[] metrics,
                      ReportFormatService reportFormatService, Class[] eventClasses, Class[] scalarTypes,
                      List<Function> functions, List<Action> actions) {
        this.browser = browser;
        this.themes = themes;
        this.locales = locales;
        this.reportSettings = metrics;
        this.viewerSettings = reportFormatService;
        this.triggerClasses = eventClasses;
        this.triggerTypes = eventClasses;
        this.scalarTypes = scalarTypes;
        this.functions = functions;
        this.actions = actions.toArray(new Action[actions.size()]);

        actionDescriptions = new LinkedHashMap<Class, String>();
        for (Action action : actions) {
            actionDescriptions.put(action.getClass(), action.getDescription());
        }

        templateResources = new LinkedHashMap<String, Resources>();
        for (Function function : functions) {
            templateResources.put(function.getName(), function.getHelp());
        }
    }

    /** The action of the given class among the trigger actions, or null. */
    public Action getAction(Class actionClass) {
        for (Action action : actions) {
            if (action.getClass() == actionClass) {
                return action;
            }
        }
        return null;
    }

    /** The readable properties of an event class whose type is one of the scalar types, by name. */
    public List<ObjectProperty> propertiesOf(Class dataClass) {
        List<ObjectProperty> properties = new LinkedList<ObjectProperty>();
        for (Class type : scalarTypes) {
            properties.addAll(Arrays.asList(ObjectProperty.getReadableProperties(dataClass, type)));
        }
        Collections.sort(properties);
        return properties;
    }

    /** The names of {@link #propertiesOf(Class)}. */
    public List<String> propertyNamesOf(Class dataClass) {
        List<String> names = new LinkedList<String>();
        for (ObjectProperty property : propertiesOf(dataClass)) {
            names.add(property.getName());
        }
        return names;
    }

    public List<String> getPropertyNames(Class dataClass) {
        return propertyNamesOf(dataClass);
    }
}
