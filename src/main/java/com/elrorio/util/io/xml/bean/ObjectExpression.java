/*
 * Builds one object by reflection while an XML bean document is interpreted. It can look up a
 * value stored under an id, read a static field, call a constructor or static method of a resolved
 * class, or call a method on the value of the enclosing expression. Nested expressions pass in
 * parameters through withParameter before evaluate runs. evaluate computes the object once, stores
 * it in the shared Context under the id and passes it to the enclosing expression. The Creator
 * builds instances from element attributes.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

/**
 * Expression of an object: a reference to an object named before (idref), a static field of a class, or the result
 * of a constructor ("new", the default) or of a method called on a class or on the enclosing object, with the
 * parameters of the nested expressions. The result is handed to the enclosing expression and kept under its id.
 */
public class ObjectExpression implements Expression {

    public static final String NEW = "new";

    protected final String id;
    protected final String targetClass;
    protected final String method;
    protected final String idref;
    protected final String field;
    protected final ClassResolver classResolver;
    protected final List<Object> parameters;
    private Object result;
    /**
     * Set only after compute succeeds, so a failed evaluation can run again and a successful one
     * is never repeated.
     */
    private boolean evaluated;

    public ObjectExpression(String id, String targetClass, String method, String idref, String field, ClassResolver classResolver) {
        Assert.notNull(classResolver);
        this.id = id;
        this.targetClass = targetClass;
        this.method = method;
        this.idref = idref;
        this.field = field;
        this.classResolver = classResolver;
        this.parameters = CollectionTools.<Object>newLinkedList();
    }

    public ObjectExpression withParameter(Object parameter) {
        parameters.add(parameter);
        return this;
    }

    public ObjectExpression withData(String data) {
        // The element's text is ignored; only nested expressions contribute parameters.
        return this;
    }

    public Object evaluate(Context context) throws EvaluationException {
        if (evaluated) {
            return result;
        }
        try {
            result = compute(context);
        } catch (EvaluationException e) {
            throw e;
        } catch (Exception e) {
            throw new EvaluationException(e);
        }
        evaluated = true;
        // Stored before handOn, so the enclosing expression and later idrefs see the same object.
        if (StringTools.isValidString(id)) {
            context.put(id, result);
        }
        handOn(context, result);
        return result;
    }

    /**
     * Hands the result to the enclosing expression as a parameter.
     */
    protected void handOn(Context context, Object result) {
        context.peekPrevios(this).withParameter(result);
    }

    protected Object compute(Context context) throws Exception {
        // The checks run in a fixed order: idref wins over field and field over class. With none
        // of these set, the method is called on the enclosing value.
        if (StringTools.isValidString(idref)) {
            return context.get(idref);
        }
        if (StringTools.isValidString(field)) {
            return classResolver.resolve(targetClass).getField(field).get(null);
        }
        if (StringTools.isValidString(targetClass)) {
            Class type = classResolver.resolve(targetClass);
            // A missing method name or "new" means a constructor, so class="java.util.ArrayList"
            // with no method and no parameters builds an empty list.
            return StringTools.isValidString(method) && !NEW.equals(method)
                    ? invoke(type, null, method)
                    : construct(type);
        }
        return invoke(null, target(context), method);
    }

    /**
     * @return the object a method without a class is called on: the value of the enclosing expression
     */
    protected Object target(Context context) throws Exception {
        Expression enclosing = context.peekPrevios(this);
        // An expression that is its own enclosing expression has no target.
        return enclosing != this ? enclosing.evaluate(context) : null;
    }

    private Object construct(Class type) throws Exception {
        Object[] args = parameters.toArray();
        // The first public constructor whose parameters fit is used. getConstructors returns
        // constructors in no fixed order, so when two overloads both fit, either may be chosen.
        for (Constructor constructor : type.getConstructors()) {
            if (fits(constructor.getParameterTypes(), args)) {
                return constructor.newInstance(args);
            }
        }
        throw new NoSuchMethodException(type.getName() + '.' + NEW);
    }

    private Object invoke(Class type, Object target, String name) throws Exception {
        Assert.isValidString(name);
        Class owner = type != null ? type : target.getClass();
        Object[] args = parameters.toArray();
        for (Method m : owner.getMethods()) {
            if (m.getName().equals(name) && fits(m.getParameterTypes(), args)
                    && (target != null || Modifier.isStatic(m.getModifiers()))) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(owner.getName() + '.' + name);
    }

    private static boolean fits(Class[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument fits any reference type but no primitive. Any other argument must be
            // an instance of the parameter type or of its wrapper, so an Integer fits both int and
            // Object.
            if (args[i] == null ? types[i].isPrimitive() : !wrapper(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class wrapper(Class type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        // Reached only for void.class, since every other primitive type is handled above.
        return Void.class;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id='" + id + "', class='" + targetClass + "', method='" + method
                + "', idref='" + idref + "', field='" + field + "', parameters=" + parameters + '}';
    }

    public static class Creator implements ExpressionCreator {

        protected final ClassResolver classResolver;

        public Creator(ClassResolver classResolver) {
            Assert.notNull(classResolver);
            this.classResolver = classResolver;
        }

        public ObjectExpression create(Map<String, String> attributes) throws CreationException {
            return new ObjectExpression(attributes.get("id"), attributes.get("class"), attributes.get("method"),
                    attributes.get("idref"), attributes.get("field"), classResolver);
        }

    }

}
