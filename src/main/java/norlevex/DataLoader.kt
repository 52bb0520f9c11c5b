/*
 * The library's main locator. It builds the sync objects the background worker and the use cases
 * run, all over one set of instances per process: the store, the database-backed repositories of
 * SecretStore, and the server access that the stored configuration points at.
 */
package norlevex

import android.content.Context
import com.samsung.android.sdk.health.data.HealthDataStore
import com.samsung.android.sdk.health.data.permission.AccessType
import com.samsung.android.sdk.health.data.permission.Permission
import com.samsung.android.sdk.health.data.request.DataType as SamsungDataType
import io.prirotec.sdk.samsung.client.permission.RequestWritePermissionsActivity
import io.prirotec.sdk.samsung.data.server.model.event.HeartRateEventSvModel
import io.prirotec.sdk.samsung.domain.exception.SHNotInitializedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.time.LocalDate

/**
 * A process-wide singleton: the store is opened once, the server access is cached per base URL,
 * and every getter builds new sync objects over these shared parts.
 */
object DataLoader {

    /** The server access for one base URL; rebuilt when the configuration names another. */
    internal class Network(val baseUrl: String, context: Context) {
        /**
         * Token calls go through a plain Retrofit built here with only the Moshi converter, apart
         * from the RetrofitClient below, which is given this authorization repository.
         */
        val authorization = AuthorizationRepositoryImpl(
            SamsungHealthDatabase.getInstance(context).tokenDao(),
            SecretStore.getInstance(context).secretRepository.value,
            Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(MoshiConverterFactory.create(serverMoshi)).build()
                .create(TokenApiService::class.java),
        )
        /**
         * Both API services below are created from this one client, so they share its base URL,
         * policy and authorization.
         */
        private val retrofit = RetrofitClient(baseUrl, PolicyDefaults.defaultPolicy, authorization).retrofit
        val usersApi: UsersApiService = retrofit.create(UsersApiService::class.java)
        val dataApi: DataApiService = retrofit.create(DataApiService::class.java)
    }

    /**
     * Volatile, so the unlocked read in network sees a Network that another thread wrote inside
     * the synchronized block.
     */
    @Volatile
    private var network: Network? = null

    /**
     * HealthDataStore.getStore() is called only on the first use of storage; every sync and reader
     * then shares that one instance.
     */
    private val storage by lazy { HealthDataStorage(HealthDataStore.getStore()) }

    /** The server access for the stored configuration; fails with SHNotInitializedException without one. */
    internal fun network(context: Context): Network {
        // runBlocking holds the calling thread until the stored configuration is read; with none
        // stored, the caller gets SHNotInitializedException before any server object is built.
        val configuration = runBlocking { secrets(context).recover() } ?: throw SHNotInitializedException()
        // Double-checked caching: the fast path takes no lock, and the lock path checks again
        // before building. If the cache holds base URL A and the configuration now names B, a
        // Network for B is built and replaces it.
        return network?.takeIf { it.baseUrl == configuration.baseUrl } ?: synchronized(this) {
            network?.takeIf { it.baseUrl == configuration.baseUrl }
                ?: Network(configuration.baseUrl, context.applicationContext).also { network = it }
        }
    }

    /**
     * Keeps only the application context, so the initializer does not hold on to an Activity.
     */
    fun getSdkInitializer(context: Context) = SdkInitializer(context.applicationContext)

    fun getHealthDataStorage(): HealthDataStorage = storage

    /**
     * The data API is passed as a lambda, so network is resolved each time the logger uses it,
     * picking up a Network rebuilt for a new base URL, and building the logger needs no stored
     * configuration.
     */
    fun getRemoteLogger(context: Context) = RemoteLogger(
        SamsungHealthDatabase.getInstance(context).remoteLogDao(),
        { network(context).dataApi },
        secrets(context),
    )

    /**
     * Throws SHNotInitializedException when no configuration is stored, as network does.
     */
    internal fun getAuthorizationRepository(context: Context): AuthorizationRepository = network(context).authorization

    /**
     * Each call builds a new manager; network is called twice, and both calls return the same
     * cached Network unless the configuration changes in between.
     */
    internal fun getUserManager(context: Context): RookUserManager = RookUserManagerImpl(
        network(context).usersApi,
        secrets(context),
        getRemoteLogger(context),
        WebhookLogger(network(context).dataApi, secrets(context), context.packageName),
    )

    /**
     * The user manager is built once and shared by the registrar and both use cases passed to it.
     */
    fun getSamsungHealthRegistrar(context: Context): SamsungHealthRegistrar {
        val userManager = getUserManager(context)
        val secretStore = SecretStore.getInstance(context)
        return SamsungHealthRegistrar(
            TimberLogger,
            CoroutineLauncher(HealthScope.scope),
            userManager,
            secretStore.secretRepository.value,
            secretStore.registryRepository.value,
            secretStore.capacitySyncRepository.value,
            getAuthorizationRepository(context),
            EnableSamsungHealthUseCase(userManager),
            SyncUserTimeZoneUseCase(userManager),
        )
    }

    /**
     * A new use case on each call, over the repositories SecretStore holds for the process.
     */
    fun getHealthSyncUseCase(context: Context): HealthSyncUseCase {
        val secretStore = SecretStore.getInstance(context)
        return HealthSyncUseCase(
            secretStore.secretRepository.value,
            getUserManager(context),
            getAuthorizationRepository(context),
            secretStore.registryRepository.value,
            secretStore.capacitySyncRepository.value,
            PreferencesStore(context),
        )
    }

    /**
     * Takes the data API lazily, like the remote logger, so the Network is resolved when data is
     * sent.
     */
    internal fun getTransmissionRepository(context: Context) =
        TransmissionRepository({ network(context).dataApi }, secrets(context), getRemoteLogger(context))

    /**
     * getOrThrow turns a failed activity read into an exception thrown inside the DaySync read
     * block; the null logger leaves the logging to the activity sync.
     */
    fun getPhysicalEventSync(context: Context): DaySync {
        val activitySync = SamsungHealthActivitySync(storage, getAuthorizationRepository(context), getRemoteLogger(context))
        // The activity sync writes its own failures to the remote log.
        return DaySync(TransmissionRepository.EVENTS, DataType.ACTIVITY_EVENT, secrets(context), getTransmissionRepository(context), null) { interval, _ ->
            activitySync.syncActivities(interval).getOrThrow().map { it.toActivityEvent() }
        }
    }

    /**
     * A day with no steps reading gives null, and eventSync turns that into an empty list;
     * otherwise the count is sent under the key "steps".
     */
    fun getStepsEventSync(context: Context) = eventSync(context, DataType.STEPS_EVENT) { interval, _ ->
        reader.steps(interval)?.let { mapOf("steps" to it) }
    }

    fun getCaloriesEventSync(context: Context) = eventSync(context, DataType.CALORIES_EVENT) { interval, _ ->
        reader.calories(interval)?.toSHCalories()
    }

    fun getBodyMetricsEventSync(context: Context) = eventSync(context, DataType.BODY_METRICS_EVENT) { interval, _ ->
        reader.bodyMetrics(interval)
    }

    /**
     * The server model is built directly here, dated at the interval start in the system zone and
     * marked as not under physical activity; each granular sample list is mapped only when
     * present.
     */
    fun getHeartRateEventSync(context: Context) = eventSync(context, DataType.BODY_HEART_RATE_EVENT) { interval, userId ->
        reader.heartRate(interval)?.let {
            HeartRateEventSvModel(
                userID = userId,
                dateTime = formatDateTime(convertDateTime(interval.start)),
                sourceOfData = "Samsung Health",
                wasTheUserUnderPhysicalActivity = false,
                hrMaxBpm = it.hr_max_bpm,
                hrMinimumBpm = it.hr_min_bpm,
                hrAvgBpm = it.hr_average_bpm,
                hrRestingBpm = it.hr_resting_bpm,
                hrGranularDataBpm = it.granular_data_hr?.map { sample -> sample.toHrGranularSvModel() },
                hrvAvgRmssdNumber = it.hrv_rmssd_average_milliseconds,
                hrvAvgSdnnNumber = it.hrv_sdnn_average_milliseconds,
                hrvSdnnGranularDataNumber = it.granular_data_hrv_sdnn?.map { sample -> sample.toHrvSdnnGranularSvModel() },
                hrvRmssdGranularDataNumber = it.granular_data_hrv_rmssd?.map { sample -> sample.toHrvRmssdGranularSvModel() },
            )
        }
    }

    /**
     * The oxygenation reading is sent together with the devices of the blood oxygen data points
     * for the same interval.
     */
    fun getOxygenationEventSync(context: Context) = eventSync(context, DataType.BODY_OXYGENATION_EVENT) { interval, _ ->
        reader.oxygenation(interval)?.let { OxygenationEventData(it, reader.devices(SamsungDataType.BloodOxygenType, interval)) }
    }

    fun getTemperatureEventSync(context: Context) = eventSync(context, DataType.TEMPERATURE_EVENT) { interval, _ ->
        reader.temperature(interval)
    }

    fun getHydrationEventSync(context: Context) = eventSync(context, DataType.HYDRATION_EVENT) { interval, _ ->
        reader.hydration(interval)
    }

    /**
     * The reading is destructured into the nutrition data and the map of extra nutrients, both
     * carried in one event stamped with the day's metadata.
     */
    fun getNutritionEventSync(context: Context) = eventSync(context, DataType.NUTRITION_EVENT) { interval, userId ->
        reader.nutrition(interval)?.let { (nutrition, extraData) ->
            NutritionEvent(dayMetadata(interval), nutrition, extraData).toNutritionEventSvModel(userId)
        }
    }

    fun getBloodPressureEventSync(context: Context) = eventSync(context, DataType.BLOOD_PRESSURE_EVENT) { interval, _ ->
        reader.bloodPressure(interval)
    }

    /**
     * The day metadata is copied with the devices behind the blood glucose points of the interval
     * before the event is mapped for the server.
     */
    fun getBloodGlucoseEventSync(context: Context) = eventSync(context, DataType.BLOOD_GLUCOSE_EVENT) { interval, userId ->
        reader.bloodGlucose(interval)?.let {
            val metadata = dayMetadata(interval).copy(devices = reader.devices(SamsungDataType.BloodGlucoseType, interval))
            BloodGlucoseEvent(metadata, it).toBloodGlucoseEventSvModel(userId)
        }
    }

    /**
     * Each sync builds a fresh use case that loads the throttling configuration from the server
     * and keeps its capacity records in the shared capacity repository.
     */
    fun getSleepSummarySync(context: Context) = SummarySync { date ->
        SyncSleepSummariesUseCase(
            TimberLogger, Dispatchers.IO, getConfigRepository(context), capacityRepository(context),
            SleepSummaryRepository(storage), getTransmissionRepository(context), BuildSummaryIntervalUseCase(),
        ).syncSleepSummaries(date)
    }

    fun getPhysicalSummarySync(context: Context) = SummarySync { date ->
        SyncPhysicalSummaryUseCase(
            TimberLogger, Dispatchers.IO, getConfigRepository(context), capacityRepository(context),
            PhysicalSummaryRepository(reader), getTransmissionRepository(context), BuildSummaryIntervalUseCase(),
        ).syncPhysicalSummary(date)
    }

    fun getBodySummarySync(context: Context) = SummarySync { date ->
        SyncBodySummaryUseCase(
            TimberLogger, Dispatchers.IO, getConfigRepository(context), capacityRepository(context),
            BodySummaryRepository(reader), getTransmissionRepository(context), BuildSummaryIntervalUseCase(),
        ).syncBodySummary(date)
    }

    /**
     * The historic summary syncs send to SUMMARIES through DaySync without capacity throttling;
     * sleep may give several summaries for an interval, while the physical and body ones give at
     * most one through listOfNotNull.
     */
    fun getHistoricSleepSummarySync(context: Context) = summarySync(context, DataType.SLEEP_SUMMARY) { interval ->
        SleepSummaryRepository(storage).readSleepSummaries(interval).getOrThrow()
    }

    fun getHistoricPhysicalSummarySync(context: Context) = summarySync(context, DataType.PHYSICAL_SUMMARY) { interval ->
        listOfNotNull(PhysicalSummaryRepository(reader).pullPhysicalSummary(interval))
    }

    fun getHistoricBodySummarySync(context: Context) = summarySync(context, DataType.BODY_SUMMARY) { interval ->
        listOfNotNull(BodySummaryRepository(reader).fetchBodySummary(interval))
    }

    /** The write-permission request the permission screen runs. */
    fun loadSessionState(activity: RequestWritePermissionsActivity) =
        WritePermissionRequest(activity, Permission.of(SamsungDataType.NutritionType, AccessType.WRITE), storage.healthDataStore)

    /** Syncs one day of one kind: the capacity-throttled sync for a summary, the event sync otherwise. */
    internal suspend fun syncDay(context: Context, type: DataType, date: LocalDate): Result<*> = when (type) {
        // The when covers every DataType constant with no else branch, so a new constant fails to
        // compile until it gets a branch here.
        DataType.SLEEP_SUMMARY -> getSleepSummarySync(context).sync(date)
        DataType.PHYSICAL_SUMMARY -> getPhysicalSummarySync(context).sync(date)
        DataType.BODY_SUMMARY -> getBodySummarySync(context).sync(date)
        DataType.ACTIVITY_EVENT -> getPhysicalEventSync(context).sync(date, true)
        DataType.STEPS_EVENT -> getStepsEventSync(context).sync(date, true)
        DataType.CALORIES_EVENT -> getCaloriesEventSync(context).sync(date, true)
        DataType.BODY_METRICS_EVENT -> getBodyMetricsEventSync(context).sync(date, true)
        DataType.BODY_HEART_RATE_EVENT -> getHeartRateEventSync(context).sync(date, true)
        DataType.BODY_OXYGENATION_EVENT -> getOxygenationEventSync(context).sync(date, true)
        DataType.TEMPERATURE_EVENT -> getTemperatureEventSync(context).sync(date, true)
        DataType.HYDRATION_EVENT -> getHydrationEventSync(context).sync(date, true)
        DataType.NUTRITION_EVENT -> getNutritionEventSync(context).sync(date, true)
        DataType.BLOOD_PRESSURE_EVENT -> getBloodPressureEventSync(context).sync(date, true)
        DataType.BLOOD_GLUCOSE_EVENT -> getBloodGlucoseEventSync(context).sync(date, true)
    }

    /**
     * One repository over the three summary readers and the transmission repository, holding the
     * application context.
     */
    internal fun getSummaryRepository(context: Context) = SummaryRepositoryImpl(
        context.applicationContext,
        SleepSummaryRepository(storage),
        PhysicalSummaryRepository(reader),
        BodySummaryRepository(reader),
        getTransmissionRepository(context),
    )

    /**
     * A getter, not a stored value: each access makes a new HealthDataReader, all over the one
     * shared storage.
     */
    private val reader get() = HealthDataReader(storage)

    private fun secrets(context: Context) = SecretStore.getInstance(context).secretRepository.value

    private fun capacityRepository(context: Context) = SecretStore.getInstance(context).capacitySyncRepository.value

    /**
     * Built on each call and bound to the Network current at that moment.
     */
    private fun getConfigRepository(context: Context) = ConfigRepository(network(context).dataApi)

    /**
     * Stamps the event with the interval start in the system zone, marked as not under physical
     * activity.
     */
    private fun dayMetadata(interval: SummaryInterval) =
        Metadata(convertDateTime(interval.start), wasTheUserUnderPhysicalActivity = false)

    /**
     * Wraps the single reading in a list of zero or one, so a day without data sends nothing.
     */
    private fun eventSync(context: Context, type: DataType, read: suspend (SummaryInterval, String) -> Any?) =
        DaySync(TransmissionRepository.EVENTS, type, secrets(context), getTransmissionRepository(context), getRemoteLogger(context)) { interval, userId ->
            listOfNotNull(read(interval, userId))
        }

    /**
     * The reader already returns a list, which DaySync receives as it is; the user id is not
     * passed to the reader.
     */
    private fun summarySync(context: Context, type: DataType, read: suspend (SummaryInterval) -> List<Any>) =
        DaySync(TransmissionRepository.SUMMARIES, type, secrets(context), getTransmissionRepository(context), getRemoteLogger(context)) { interval, _ ->
            read(interval)
        }
}

/** Stores the configuration the app initializes the library with and sets the library up for it. */
class SdkInitializer internal constructor(private val context: Context) {
    /** Fails with SHNotInitializedException when the server refuses the client credentials. */
    suspend fun initialize(configuration: SdkConfiguration): Result<Unit> = sdkResult {
        val secretRepository = SecretStore.getInstance(context).secretRepository.value
        // Compared by equality, so initializing again with an equal configuration keeps the stored
        // tokens.
        if (secretRepository.recover() != configuration) {
            // Stored tokens were issued to the previous client or server, which the new one refuses.
            SamsungHealthDatabase.getInstance(context).tokenDao().deleteAll()
            // The tokens are cleared before the new configuration is saved, so no token from the
            // old one is left to pair with it.
            secretRepository.saveConfiguration(configuration)
        }
        // network then reads the saved configuration; when its base URL differs from the cached
        // one, a new Network is built before the credentials are checked.
        DataLoader.network(context).authorization.check()
    }
}
