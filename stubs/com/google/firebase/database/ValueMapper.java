// Part of the Firebase Realtime Database stand-in (not served): turns written values into tree
// nodes, and nodes back into plain values or the caller's classes.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes take POJOs by public fields and getters (less @Exclude), maps, lists, numbers, strings
 * and booleans. Reads fill classes with a no-argument constructor through public setters or
 * fields, widening or narrowing numbers, and ignore unknown keys.
 */
final class ValueMapper {

    private ValueMapper() {
    }

    // ---- writing: value -> node (Long, Double, Boolean, String or a TreeMap; null for nothing) ----

    static Object toNode(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new DatabaseException("Invalid value: NaN and Infinity are not supported");
            }
            // A whole number comes back from the server as a Long.
            if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) {
                return (long) d;
            }
            return d;
        }
        if (value instanceof Number) {
            throw new DatabaseException("Numbers of type " + value.getClass().getSimpleName() + " are not supported");
        }
        // Firebase refuses Character values and asks for Strings, but this stub writes them as
        // one-character strings.
        if (value instanceof Character) {
            return String.valueOf(value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                return System.currentTimeMillis();
            }
            TreeMap<String, Object> node = Store.newMap();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                String key = (String) entry.getKey();
                if (!Store.isValidKey(key)) {
                    throw new DatabaseException("Invalid key: " + key
                            + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
                }
                putChild(node, key, toNode(entry.getValue()));
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Collection) {
            TreeMap<String, Object> node = Store.newMap();
            int index = 0;
            for (Object element : (Collection<?>) value) {
                putChild(node, String.valueOf(index++), toNode(element));
            }
            return node.isEmpty() ? null : node;
        }
        if (value.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        }
        TreeMap<String, Object> node = Store.newMap();
        for (Map.Entry<String, Object> property : beanProperties(value).entrySet()) {
            putChild(node, property.getKey(), toNode(property.getValue()));
        }
        // A bean with no readable properties becomes null here, so writing it deletes the data at
        // that path, whereas Firebase throws because it finds no properties to serialize.
        return node.isEmpty() ? null : node;
    }

    private static void putChild(TreeMap<String, Object> node, String key, Object child) {
        if (child != null) {
            node.put(key, child);
        }
    }

    /** Public getters (getX/isX) and public fields, less those marked @Exclude. */
    private static Map<String, Object> beanProperties(Object bean) {
        Map<String, Object> properties = new LinkedHashMap<>();
        Class<?> type = bean.getClass();
        try {
            for (Field field : type.getFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isAnnotationPresent(Exclude.class)) {
                    continue;
                }
                field.setAccessible(true);
                properties.put(field.getName(), field.get(bean));
            }
            for (Method method : type.getMethods()) {
                String name = getterProperty(method);
                if (name != null) {
                    method.setAccessible(true);
                    properties.put(name, method.invoke(bean));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to read the properties of " + type.getName(), e);
        }
        return properties;
    }

    private static String getterProperty(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0
                || method.getReturnType() == void.class || method.getDeclaringClass() == Object.class
                || method.isAnnotationPresent(Exclude.class)) {
            return null;
        }
        String name = method.getName();
        String rest;
        if (name.startsWith("get") && name.length() > 3) {
            rest = name.substring(3);
        } else if (name.startsWith("is") && name.length() > 2
                && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
            rest = name.substring(2);
        } else {
            return null;
        }
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    // ---- reading: node -> plain value ----

    /** Numbers, strings and booleans as stored; objects as HashMaps, or as Lists when keyed 0..n. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        boolean arrayLike = true;
        for (Object key : map.keySet()) {
            Integer index = Store.asIntKey((String) key);
            if (index == null || index < 0) {
                arrayLike = false;
                break;
            }
            max = Math.max(max, index);
        }
        if (arrayLike && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(toPlain(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            result.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return result;
    }

    // ---- reading: node -> the caller's type ----

    static <T> T toType(Object node, Class<T> type) {
        return (T) convert(node, type);
    }

    private static Object convert(Object node, Type type) {
        if (node == null) {
            return null;
        }
        if (type instanceof WildcardType) {
            return convert(node, ((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            return convert(node, ((TypeVariable<?>) type).getBounds()[0]);
        }
        if (type instanceof GenericArrayType) {
            throw new DatabaseException("Arrays are not supported, please use Lists instead");
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] arguments = parameterized.getActualTypeArguments();
            if (Collection.class.isAssignableFrom(raw)) {
                return toList(node, arguments[0]);
            }
            if (Map.class.isAssignableFrom(raw)) {
                return toMap(node, arguments[1]);
            }
            return toBean(node, raw);
        }
        Class<?> cls = (Class<?>) type;
        if (cls == Object.class) {
            return toPlain(node);
        }
        if (Collection.class.isAssignableFrom(cls)) {
            return toList(node, Object.class);
        }
        if (Map.class.isAssignableFrom(cls)) {
            return toMap(node, Object.class);
        }
        if (cls == String.class) {
            if (node instanceof String) {
                return node;
            }
            throw mismatch(node, cls);
        }
        if (cls == Boolean.class || cls == boolean.class) {
            if (node instanceof Boolean) {
                return node;
            }
            throw mismatch(node, cls);
        }
        if (cls.isPrimitive() || Number.class.isAssignableFrom(cls)) {
            if (!(node instanceof Number)) {
                throw mismatch(node, cls);
            }
            return toNumber((Number) node, cls);
        }
        if (cls.isEnum()) {
            if (node instanceof String) {
                for (Object constant : cls.getEnumConstants()) {
                    if (((Enum<?>) constant).name().equals(node)) {
                        return constant;
                    }
                }
                throw new DatabaseException("Could not find enum value of " + cls.getName() + " for value \"" + node + "\"");
            }
            throw mismatch(node, cls);
        }
        if (cls.isArray()) {
            throw new DatabaseException("Arrays are not supported, please use Lists instead");
        }
        return toBean(node, cls);
    }

    private static Object toNumber(Number number, Class<?> cls) {
        if (cls == Double.class || cls == double.class) {
            return number.doubleValue();
        }
        if (cls == Float.class || cls == float.class) {
            return number.floatValue();
        }
        if (cls == Long.class || cls == long.class) {
            return number.longValue();
        }
        double value = number.doubleValue();
        if (cls == Integer.class || cls == int.class) {
            if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + number);
            }
            return number.intValue();
        }
        if (cls == Short.class || cls == short.class) {
            return number.shortValue();
        }
        if (cls == Byte.class || cls == byte.class) {
            return number.byteValue();
        }
        throw mismatch(number, cls);
    }

    private static List<Object> toList(Object node, Type elementType) {
        if (!(node instanceof Map)) {
            throw mismatch(node, List.class);
        }
        Map<?, ?> map = (Map<?, ?>) node;
        List<Object> list = new ArrayList<>();
        boolean indexed = true;
        int max = -1;
        for (Object key : map.keySet()) {
            Integer index = Store.asIntKey((String) key);
            if (index == null || index < 0) {
                indexed = false;
                break;
            }
            max = Math.max(max, index);
        }
        // Any map becomes a list here. Indexed keys fill the gaps with null, so keys 0 and 5 give
        // six elements, and other keys give the values in key order. Firebase gives a list only
        // when the keys pass the 0..n density test of toPlain and throws for other maps.
        if (indexed) {
            for (int i = 0; i <= max; i++) {
                list.add(convert(map.get(String.valueOf(i)), elementType));
            }
        } else {
            for (Object child : map.values()) {
                list.add(convert(child, elementType));
            }
        }
        return list;
    }

    private static Map<String, Object> toMap(Object node, Type valueType) {
        if (!(node instanceof Map)) {
            throw mismatch(node, Map.class);
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            result.put((String) entry.getKey(), convert(entry.getValue(), valueType));
        }
        return result;
    }

    /** Fills a new instance through public setters or public fields; unknown keys are ignored. */
    private static Object toBean(Object node, Class<?> cls) {
        if (!(node instanceof Map)) {
            throw mismatch(node, cls);
        }
        Object bean;
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + cls.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not create an instance of " + cls.getName(), e);
        }
        Map<String, Method> setters = new HashMap<>();
        for (Method method : cls.getMethods()) {
            String name = method.getName();
            if (name.startsWith("set") && name.length() > 3 && method.getParameterCount() == 1
                    && !Modifier.isStatic(method.getModifiers()) && !method.isAnnotationPresent(Exclude.class)) {
                setters.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), method);
            }
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            String key = (String) entry.getKey();
            try {
                Method setter = setters.get(key);
                if (setter != null) {
                    setter.setAccessible(true);
                    setter.invoke(bean, convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = publicField(cls, key);
                if (field != null) {
                    field.set(bean, convert(entry.getValue(), field.getGenericType()));
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not set property " + key + " of " + cls.getName(), e);
            }
        }
        return bean;
    }

    private static Field publicField(Class<?> cls, String name) {
        try {
            Field field = cls.getField(name);
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || Modifier.isTransient(modifiers)
                    || field.isAnnotationPresent(Exclude.class)) {
                return null;
            }
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static DatabaseException mismatch(Object node, Class<?> cls) {
        String from = node instanceof Map ? "java.util.Map" : node.getClass().getName();
        return new DatabaseException("Failed to convert value of type " + from + " to " + cls.getName());
    }
}
