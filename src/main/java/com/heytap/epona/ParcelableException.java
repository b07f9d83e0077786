/*
 * Rebuilds an exception known only by class name and message, wrapping it as an unchecked
 * exception. fromExceptionInfo recreates it by reflection, and throwCauseOfType lets callers
 * rethrow the wrapped cause as its own type.
 */
package com.heytap.epona;

import java.lang.reflect.Constructor;

import c3.Logger;

public final class ParcelableException extends RuntimeException {

    public ParcelableException(Throwable throwable) {
        super(throwable);
    }

    @SuppressWarnings("unchecked")
    public static ParcelableException fromExceptionInfo(ExceptionInfo exceptionInfo) {
        String className = exceptionInfo.getName();
        String message = exceptionInfo.getMessage();
        try {
            Class<?> clz = Class.forName(className);
            if (Throwable.class.isAssignableFrom(clz)) {
                Class<? extends Throwable> throwableClz = (Class<? extends Throwable>) clz;
                // Needs a public constructor taking one String. Without one, the
                // NoSuchMethodException leads to the fallback below.
                Constructor<? extends Throwable> constructor = throwableClz.getConstructor(String.class);
                return new ParcelableException(constructor.newInstance(message));
            }
        } catch (ReflectiveOperationException e) {
            Logger.error("ParcelableException", e.toString());
        }
        // Reached when the class is unknown, is not a Throwable, or cannot be built. For example,
        // the message becomes "java.io.IOException: closed".
        return new ParcelableException(new RuntimeException(className + ": " + message));
    }

    /**
     * Returns normally when the cause is not of the given type, so callers must still throw
     * afterwards.
     */
    public <T extends Throwable> void throwCauseOfType(Class<T> type) throws T {
        if (type.isAssignableFrom(getCause().getClass())) {
            // noinspection unchecked
            throw (T) getCause();
        }
    }

}
