package kotlin.jvm.internal

/**
 * A class reference that cannot be used for reflective operations.
 *
 * @param jClass Java Class underlying this reference
 * @param moduleName module name kept alongside the class
 */
public class i_2(jClass: Class<*>, moduleName: String) : c_2 {
    @JvmField
    val a: Class<*> = jClass

    @JvmField
    val b: String = moduleName

    override fun c(): Class<*> {
        return a
    }

    override fun equals(other: Any?): Boolean {
        // Equality and hashCode use only the Java class and ignore the module name.
        return other is i_2 && c() == other.c()
    }

    override fun hashCode(): Int {
        return c().hashCode()
    }

    override fun toString(): String {
        return "${c()} (Kotlin reflection is not available)"
    }
}
