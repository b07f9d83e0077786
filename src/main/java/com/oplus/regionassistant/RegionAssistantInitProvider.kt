/*
 * Exposes a factory lambda that builds a new RegionAssistant each call.
 */
package com.oplus.regionassistant

import gb.RegionAssistant

private val providerRegionAssistant: () -> RegionAssistant =  {
    RegionAssistant()
}

fun getProviderRegionAssistant(): () -> RegionAssistant{
    return providerRegionAssistant
}
