package kotlinx.coroutines

import kotlinx.coroutines.internal.LockFreeLinkedListNode

// List node that is also a handler invoked with a cause
@OptIn(InternalCoroutinesApi::class)
abstract class z_2 : LockFreeLinkedListNode(), (Throwable) -> Unit {
    /**
     * Receives the cause, which may be null, unlike the invoke parameter.
     */
    abstract fun E(cause: Throwable?)
}
