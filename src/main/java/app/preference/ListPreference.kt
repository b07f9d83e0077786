/*
 * Preference subclass adding separate mutable lists of integer and string values.
 */
package app.preference

class ListPreference(title: CharSequence = "", summary: CharSequence = "") : Preference(title, summary) {

    val intValues = mutableListOf<Int>()
    val stringValues = mutableListOf<String>()
}
