package com.coloros.lockassistant.data

/**
 * The contract-card state of this device in memory (ReserveDataManager loads and saves it).
 */
object ContractStateHolder {
    /**
     * Volatile so a state set on one thread is seen by readers on others.
     */
    @Volatile
    private var state = ContractCardState()

    @JvmStatic
    fun get(): ContractCardState = state

    @JvmStatic
    fun getInstance(): ContractCardState = state

    @JvmStatic
    fun set(contractCardState: ContractCardState) {
        state = contractCardState
    }
}
