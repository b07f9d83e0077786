package app.registry

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
object ServiceRegistry {
    /**
     * Keys are Kotlin classes, so resolve converts the Java class before lookup; a stored null
     * instance falls through to the factory.
     */
    private val instances = HashMap<KClass<*>, Any?>()
    val factories = HashMap<KClass<*>, () -> Any?>()
    fun <T : Any> resolve(clazz: Class<T>): T? {
        // A registered instance is used first; otherwise the class's factory, if any, creates one
        return (instances[clazz.kotlin] ?: factories[clazz.kotlin]?.invoke()) as T?
    }
}
