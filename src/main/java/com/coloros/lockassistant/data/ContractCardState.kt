package com.coloros.lockassistant.data

/**
 * Whether this is a contract device ("true") and the contract cards it holds; saved as JSON in
 * the reserve partition (ReserveDataManager).
 */
data class ContractCardState(
    var isContract: String = "",
    var cardInfo: ArrayList<String> = ArrayList()
) {
    /**
     * Returns cardInfo itself, not a copy, so later changes show through.
     */
    fun getContracts(): List<String> = cardInfo
}
