/*
 * Pairs an action class with a map from parameter names to string values. Building it from an
 * Action instance pre-fills the map with one key per public single-argument setter, each with a
 * null value, so callers can list the parameters the action accepts. The copy constructor gives
 * the new context a map obtained through CollectionTools.copy of the other's map, and it shares
 * the class reference.
 */
package com.elrorio.inet.mft.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryProcedure;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodParameterCountEqual;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@SuppressObfuscation
public class ActionContext {

    /**
     * Length of the "set" prefix that is cut from setter names to form parameter keys.
     */
    private static final int SET_PREFIX_LENGTH = 3;

    /**
     * @td Action class
     */
    private Class actionClass;
    /**
     * @td Action parameters map
     */
    private Map<String, String> parametersMap;

    public ActionContext(Class actionClass, Map<String, String> parametersMap) {
        Parameters.assertNotNull(actionClass);
        this.actionClass = actionClass;

        Parameters.assertNotNull(parametersMap);
        this.parametersMap = parametersMap;
    }

    public ActionContext(Class actionClass) {
        this(actionClass, new HashMap<String, String>());
    }

    public ActionContext(Action action) {
        this(action.getClass(), new HashMap<String, String>());
        createParametersKeys(action);
    }

    /**
     * Leaves actionClass null; toString then returns an empty string.
     */
    public ActionContext() {
        actionClass = null;
        parametersMap = CollectionTools.newMap();
    }

    public ActionContext(ActionContext other) {
        this(other.actionClass, CollectionTools.copy(other.parametersMap));
    }

    public Class getActionClass() {
        return actionClass;
    }

    public void setActionClass(Class actionClass) {
        Assert.notNull(actionClass);
        this.actionClass = actionClass;
    }

    public Map<String, String> getParametersMap() {
        return parametersMap;
    }

    public void setParametersMap(Map<String, String> parametersMap) {
        // Accepts null; setParameter, getParameter and getParameters then throw
        // NullPointerException.
        this.parametersMap = parametersMap;
    }

    public void setParameter(String name, String value) {
        parametersMap.put(name, value);
    }

    public String getParameter(String name) {
        return parametersMap.get(name);
    }

    /**
     * The array order follows the map's key iteration order.
     */
    public String[] getParameters() {
        Collection names = parametersMap.keySet();
        return (String[]) names.toArray(new String[names.size()]);
    }

    public String toString() {
        return actionClass != null ? actionClass.getName() : "";
    }

    private void createParametersKeys(Action action) {
        // Selects public methods taking exactly one parameter from those MethodFinder reports as
        // setters.
        Method[] setMethods = MethodFinder.findSetters(action.getClass(),
                                                             new IsPublicMethod().and(new MethodParameterCountEqual(1)));
        Algorithms.forEach(setMethods, new Initializer());
    }


    private class Initializer extends UnaryProcedure<Method> {

        public void evaluate(Method operand) {
            // For example, setHost becomes the key "Host", keeping the capital letter after the
            // prefix.
            String name = operand.getName().substring(SET_PREFIX_LENGTH);
            // The value stays null until the caller configures it through setParameter.
            parametersMap.put(name, null);
        }

    }

}
