package viewmodel

/** How many SIM cards the Jio lock screen sees. */
enum class SimCardState {
    /**
     * No SIM card; the other two values stand for one and two cards.
     */
    NoSim,
    SingleSim,
    DualSim
}
