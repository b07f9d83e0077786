package kotlin.jvm.internal

import cast.ClassContainer

/**
 * A declaration container backed by a Java class.
 */
public interface c_2 : ClassContainer {
    /**
     * Returns the Java class behind this container.
     */
    public fun c(): Class<*>
}
