/*
 * Stand-in for the game's C# side of the bridge: makes one call, written as a line such as "PlayAdsBridge 12 1", on a
 * Java object by method name, as Unity's AndroidJavaObject does, each word converted to its parameter's type.
 */
package com.unity3d.player;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class UnityJavaCall {

    private UnityJavaCall() {
    }

    /**
     * Calls the public method named by the line's first word that takes as many arguments as the line has further
     * words, and returns its result (null for void).
     */
    public static Object call(Object target, String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        int count = words.length - 1;
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().equals(words[0]) || method.getParameterCount() != count) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[count];
            for (int i = 0; i < count; i++) {
                args[i] = convert(types[i], words[i + 1]);
            }
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
        throw new NoSuchMethodException(words[0] + " with " + count + " argument(s)");
    }

    private static Object convert(Class<?> type, String word) {
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(word);
        }
        if (type == long.class || type == Long.class) {
            return Long.parseLong(word);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(word);
        }
        if (type == float.class || type == Float.class) {
            return Float.parseFloat(word);
        }
        return word;
    }
}
