package core

/**
 * Common supertype of the function interfaces in package functions; it declares no member of its own.
 */
interface Invocable<out R>
