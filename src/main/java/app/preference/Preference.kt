/*
 * Base preference holding title, summary, selected index, integer bounds and entry lists.
 */
package app.preference

open class Preference(var title: CharSequence, var summary: CharSequence) {

    var selectedIndex: Int = 0
    var minimum: Int = 0
    var maximum: Int = 0

    val entries = mutableListOf<String>()
    val entryValues = mutableListOf<String>()
}
