/*
 * Copies field values from one object to another by matching field names through reflection. copy
 * builds a name-to-field map for each class with getFields, walks the source fields and writes
 * each one whose target field has a compatible type. Fields found on only one side are ignored. A
 * failure on one field is logged and the remaining fields are still copied.
 */
package com.valronor.stmj.jat.newsstand.amgp.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies values between beans of different classes that share field names, e.g. a single-article
 * issue response into the list-shaped issue bean.
 */
public final class ReflectionUtils {

    private static final String TAG = ReflectionUtils.class.getSimpleName();

    private ReflectionUtils() {
    }

    /**
     * Copies every field of source into the field of target that has the same name and a type
     * that can hold the value. Fields of superclasses count too; static and final fields and
     * fields that exist on one side only are left alone.
     *
     * @param target         bean that receives the values
     * @param source         bean that gives the values
     * @param copyNullValues true to copy null values as well; false keeps the target's value
     *                       wherever the source holds null
     */
    public static void copy(Object target, Object source, boolean copyNullValues) {
        // Either object being null means there is nothing to copy, so the call does nothing
        // instead of failing.
        if (target == null || source == null) {
            return;
        }
        Map<String, Field> targetFields = getFields(target.getClass());
        for (Field sourceField : getFields(source.getClass()).values()) {
            Field targetField = targetFields.get(sourceField.getName());
            // isAssignableFrom requires the target type to be the source type or a supertype of
            // it. A String field can go into an Object or CharSequence field, but an int field
            // never goes into an Integer one, because a primitive class matches only itself.
            if (targetField == null || !targetField.getType().isAssignableFrom(sourceField.getType())) {
                continue;
            }
            try {
                Object value = sourceField.get(source);
                // With copyNullValues false, a null in the source leaves the target's current
                // value in place.
                if (value == null && (!copyNullValues || targetField.getType().isPrimitive())) {
                    continue;
                }
                targetField.set(target, value);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Field " + sourceField.getName() + " not copied", e);
            }
        }
    }

    /**
     * @return the instance fields of the class and its superclasses by name; a field of a
     * subclass hides a same-named one of its superclass
     */
    private static Map<String, Field> getFields(Class<?> type) {
        Map<String, Field> fields = new HashMap<>();
        // Walks from the class up to, but not including, Object, visiting subclasses first. That
        // order is why the containsKey check keeps the subclass field when a superclass declares
        // the same name.
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()
                        || fields.containsKey(field.getName())) {
                    continue;
                }
                // Lets get and set in copy reach private fields.
                field.setAccessible(true);
                fields.put(field.getName(), field);
            }
        }
        return fields;
    }
}
