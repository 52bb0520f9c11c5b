/*
 * Reads the capacity sync configuration, the weights and limits that throttle the summary syncs,
 * from the server.
 */
package norlevex

import io.prirotec.sdk.samsung.data.server.model.CapacitySyncConfigSvModel

class ConfigRepository internal constructor(private val dataApiService: DataApiService) {

    suspend fun loadConfig(): CapacitySyncConfig {
        val response = dataApiService.getCapacitySyncConfig()
        response.requireSuccess()
        return response.body()!!.toCapacitySyncConfig()
    }
}

internal fun CapacitySyncConfigSvModel.toCapacitySyncConfig() = CapacitySyncConfig(
    capacitySyncWeightNoData,
    capacitySyncWeightNewData,
    capacitySyncWeightSameData,
    capacitySyncWeightDifferentData,
    capacitySyncIntervalInHours,
    capacitySyncMaxWeight,
    capacitySyncMaxWeightSleep,
)
