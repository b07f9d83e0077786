package c3;

import java.lang.reflect.Method;

/**
 * Calls a method that the compile-time API does not show, by name.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /**
     * @param target the object to call on, null for a static method
     * @param className the class that declares the method
     * @return what the method returns
     */
    public static Object invokeMethod(Object target, String className, String method, Class<?>[] types,
            Object[] args) throws Exception {
        // getDeclaredMethod finds only methods declared by that class itself, not inherited ones.
        // The types must match the parameters exactly.
        Method m = Class.forName(className).getDeclaredMethod(method, types);
        m.setAccessible(true);
        // An exception thrown inside the method comes out wrapped in InvocationTargetException.
        return m.invoke(target, args);
    }
}
