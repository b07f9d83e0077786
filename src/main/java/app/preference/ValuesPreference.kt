/*
 * Preference subclass with an optional integer array, built only through its protected
 * constructor.
 */
package app.preference

class ValuesPreference protected constructor() : Preference("", "") {

    var values: Array<Int>? = null
}
