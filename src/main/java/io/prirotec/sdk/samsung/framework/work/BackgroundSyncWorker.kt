/*
 * Runs one background pass as a WorkManager coroutine worker that pushes health data from the
 * device for today, yesterday and the preceding days, reporting each stage through broadcasts.
 * doWork drives the pass. It sets up logging, recovers the stored configuration, initializes the
 * SDK, checks for a user ID and sends the kept remote log rows. It then calls the today,
 * yesterday and historic steps in a fixed order and finally runs two registry cleaners. The
 * historic steps consult a sync registry through
 * DailySyncScheduler and record finished dates, so days already done are skipped on later runs.
 * Any thrown error becomes a FAILED broadcast with a reason, and the final result is passed
 * through finishBackgroundSync.
 */
package io.prirotec.sdk.samsung.framework.work

import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.samsung.android.sdk.health.data.error.HealthDataException
import io.prirotec.sdk.samsung.domain.enums.SHBackgroundSyncProgress
import io.prirotec.sdk.samsung.domain.exception.SHRecordsNotFoundException
import io.prirotec.sdk.samsung.domain.exception.SHTimeoutException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthDisabledException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotAllowedException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotInstalledException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotReadyException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthOutdatedException
import norlevex.AlreadySynced
import norlevex.BackgroundScope
import norlevex.BackgroundSyncReportTask
import norlevex.DailySyncRegistryRepository
import norlevex.DailySyncScheduler
import norlevex.DataLoader
import norlevex.DataType
import norlevex.HistoricSyncChecker
import norlevex.OutdatedCapacitySyncCleaner
import norlevex.OutdatedRegistryCleaner
import norlevex.PendingSync
import norlevex.SecretStore
import norlevex.SyncFlags
import norlevex.finishBackgroundSync
import norlevex.sdkResult
import timber.log.Timber
import java.time.Duration
import java.time.LocalDate
import java.time.Period
import java.util.concurrent.CancellationException
import java.net.UnknownHostException

/**
 * Background sync worker that synchronizes today's events, recent summaries and the historic
 * summaries and activity, reporting its progress through broadcasts.
 *
 * Class extends [CoroutineWorker] to run and complete a background synchronization
 */
internal class BackgroundSyncWorker(
    context: Context,
    workerParameters: WorkerParameters,
) : CoroutineWorker(context, workerParameters) {

    /**
     * Periods are subtracted from LocalDate.now() to derive the dates each step works on.
     */
    companion object {
        val syncInterval: Duration = Duration.ofHours(1)
        /**
         * One day back from today gives the yesterday pass and each step of the historic loop.
         */
        val oneDay: Period = Period.ofDays(1)
        /**
         * The lower bound of the historic loop. The loop excludes this bound, so only the 29 days
         * before today are visited.
         */
        val thirtyDays: Period = Period.ofDays(30)
    }

    /**
     * Looks the registry repository up again on every call instead of caching it. The historic
     * steps use it to record a finished date after a successful sync or after an
     * SHRecordsNotFoundException.
     */
    fun getSyncRepository(): DailySyncRegistryRepository {
        return SecretStore.getInstance(applicationContext).registryRepository.value
    }

    /**
     * Built once per worker instance, on first use, over the same registry repository. Its
     * getSyncState decides whether a type and date are AlreadySynced or PendingSync.
     */
    val syncScheduler: DailySyncScheduler by lazy {
        DailySyncScheduler(SecretStore.getInstance(applicationContext).registryRepository.value)
    }

    /**
     * Each call sends one broadcast carrying the numeric id of the stage, so a listener sees the
     * stages in the order doWork reaches them.
     */
    fun broadcastProgress(progress: SHBackgroundSyncProgress) {

        Intent().run {
            action = "io.prirotec.samsung.intent.action.ACTION_BACKGROUND_SYNC"
            putExtra("io.prirotec.samsung.intent.extra.EXTRA_BACKGROUND_SYNC_PROGRESS", progress.id)
            applicationContext.sendBroadcast(this)
        }
    }

    /**
     * Synchronize today events.
     */
    suspend fun syncTodayEvents(): kotlin.Result<Unit> {
        // Progress is announced before any data work, so listeners see this stage even if every
        // sync below fails.
        broadcastProgress(SHBackgroundSyncProgress.SYNCING_TODAY_EVENTS)
        Timber.i("Syncing today events...")

        // Read from the system clock in the default time zone. Each step reads the date on its
        // own, so a run that crosses midnight uses different days in different steps.
        val date = LocalDate.now()

        // Each event type is synced on its own and its failure is only logged. A failing type
        // never stops the types after it, and it is not recorded anywhere, so nothing here is
        // retried within this run.
        DataLoader.getPhysicalEventSync(applicationContext).sync(date, true)
            .onSuccess { Timber.i("Finished syncing $date PHYSICAL_EVENT!") }
            .onFailure { Timber.e("Failed to sync $date PHYSICAL_EVENT with error: $it") }

        DataLoader.getStepsEventSync(applicationContext).sync(date, true)
            .onSuccess { Timber.i("Finished syncing $date STEPS_EVENT!") }
            .onFailure { Timber.e("Failed to sync $date STEPS_EVENT with error: $it") }

        DataLoader.getCaloriesEventSync(applicationContext).sync(date, true)
            .onSuccess { Timber.i("Finished syncing $date CALORIES_EVENT!") }
            .onFailure { Timber.e("Failed to sync $date CALORIES_EVENT with error: $it") }

        DataLoader.getBodyMetricsEventSync(applicationContext).sync(date, true)
            .onSuccess { Timber.i("Finished syncing $date BODY_METRICS_EVENT!") }
            .onFailure { Timber.e("Failed to sync $date BODY_METRICS_EVENT with error: $it") }

        DataLoader.getHeartRateEventSync(applicationContext).sync(date, true)
            .onSuccess { Timber.i("Finished syncing $date BODY_HEART_RATE_EVENT!") }
            .onFailure { Timber.e("Failed to sync $date BODY_HEART_RATE_EVENT with error: $it") }

        DataLoader.getOxygenationEventSync(applicationContext).sync(date, true)
            .onSuccess { Timber.i("Finished syncing $date BODY_OXYGENATION_EVENT!") }
            .onFailure { Timber.e("Failed to sync $date BODY_OXYGENATION_EVENT with error: $it") }

        DataLoader.getTemperatureEventSync(applicationContext).sync(date, true)
            .onSuccess { Timber.i("Finished syncing $date TEMPERATURE_EVENT!") }
            .onFailure { Timber.e("Failed to sync $date TEMPERATURE_EVENT with error: $it") }

        DataLoader.getHydrationEventSync(applicationContext).sync(date, true)
            .onSuccess { Timber.i("Finished syncing $date HYDRATION_EVENT!") }
            .onFailure { Timber.e("Failed to sync $date HYDRATION_EVENT with error: $it") }

        DataLoader.getNutritionEventSync(applicationContext).sync(date, true)
            .onSuccess { Timber.i("Finished syncing $date NUTRITION_EVENT!") }
            .onFailure { Timber.e("Failed to sync $date NUTRITION_EVENT with error: $it") }

        DataLoader.getBloodPressureEventSync(applicationContext).sync(date, true)
            .onSuccess { Timber.i("Finished syncing $date BLOOD_PRESSURE_EVENT!") }
            .onFailure { Timber.e("Failed to sync $date BLOOD_PRESSURE_EVENT with error: $it") }

        DataLoader.getBloodGlucoseEventSync(applicationContext).sync(date, true)
            .onSuccess { Timber.i("Finished syncing $date BLOOD_GLUCOSE_EVENT!") }
            .onFailure { Timber.e("Failed to sync $date BLOOD_GLUCOSE_EVENT with error: $it") }

        // Always reports success, so getOrThrow in doWork only stops the pass when a sync call
        // throws instead of returning a failed Result.
        return kotlin.Result.success(Unit)
    }

    /**
     * Synchronize today sleep summaries.
     */
    suspend fun syncTodaySleepSummaries(): kotlin.Result<Unit> {
        broadcastProgress(
            SHBackgroundSyncProgress.SYNCING_TODAY_SUMMARIES,
        )
        Timber.i("Syncing today sleep summaries...")
        val date = LocalDate.now()
        // Only sleep is synced for today. The physical and body summaries are synced from
        // yesterday onward.
        DataLoader.getSleepSummarySync(applicationContext).sync(date)
            .onSuccess { Timber.i("Finished syncing $date SLEEP_SUMMARY!") }
            .onFailure { Timber.e("Failed to sync $date SLEEP_SUMMARY with error: $it") }
        // Always success, whatever the sleep sync returned.
        return kotlin.Result.success(Unit)
    }

    /**
     * Synchronize yesterday summaries.
     */
    suspend fun syncYesterdaySummaries(): kotlin.Result<Unit> {
        broadcastProgress(SHBackgroundSyncProgress.SYNCING_YESTERDAY_SUMMARIES)
        Timber.i("Syncing yesterday summaries...")
        // For example, if today is the 10th, this is the 9th. Any failure below is only logged,
        // and the method still returns success.
        val date = LocalDate.now() - oneDay

        DataLoader.getSleepSummarySync(applicationContext).sync(date)
            .onSuccess { Timber.i("Finished syncing $date SLEEP_SUMMARY!") }
            .onFailure { Timber.e("Failed to sync $date SLEEP_SUMMARY with error: $it") }

        DataLoader.getPhysicalSummarySync(applicationContext).sync(date)
            .onSuccess { Timber.i("Finished syncing $date PHYSICAL_SUMMARY!") }
            .onFailure { Timber.e("Failed to sync $date PHYSICAL_SUMMARY with error: $it") }

        DataLoader.getBodySummarySync(applicationContext).sync(date)
            .onSuccess { Timber.i("Finished syncing $date BODY_SUMMARY!") }
            .onFailure { Timber.e("Failed to sync $date BODY_SUMMARY with error: $it") }

        return kotlin.Result.success(Unit)
    }

    /**
     * Synchronize the historic summaries and activity, from yesterday back to the historic limit.
     */
    suspend fun syncHistoricData(): kotlin.Result<Unit> {
        broadcastProgress(
            SHBackgroundSyncProgress.SYNCING_HISTORIC_SUMMARIES_AND_ACTIVITY,
        )
        Timber.i("Syncing historic summaries and activity...")

        // The three summaries and the activity events are checked for each day from yesterday back
        // to today minus 29. That is 29 iterations, going from newest to oldest.
        val today = LocalDate.now()
        val oldestDate = today - thirtyDays
        var currentDate = today - oneDay
        // Computed once before the loop and passed unchanged to every historic summary sync for
        // every date in this run.
        val historicFlag = HistoricSyncChecker(
            SecretStore.getInstance(applicationContext).registryRepository.value,
        ).check()

        // The historic limit itself is excluded
        while (currentDate.isAfter(oldestDate)) {
            // Summaries run before activity events for each date. Both skip types the registry
            // already marks as synced, so repeated runs only redo dates still pending.
            syncSummariesForDate(currentDate, historicFlag)
            syncActivityEvents(currentDate)
            // Moving backwards one day at a time ends the loop once currentDate equals oldestDate.
            currentDate = currentDate - oneDay
        }

        return kotlin.Result.success(Unit)
    }

    /**
     * Synchronize the activity events of the given date if they were not synced yet.
     */
    suspend fun syncActivityEvents(date: LocalDate) {
        // Only a successful state lookup is acted on. If getSyncState fails, the date is skipped
        // silently and stays unrecorded.
        syncScheduler.getSyncState(DataType.ACTIVITY_EVENT, date).onSuccess { state ->
            when (state) {
                is AlreadySynced -> Timber.i("${state.date} ${state.type} already synced")
                is PendingSync -> {
                    Timber.i("Syncing ${state.date} ${state.type}...")
                    // Activity events are loaded through the physical event sync, for the date
                    // carried by the state rather than the argument.
                    DataLoader.getPhysicalEventSync(applicationContext).sync(state.date, true)
                        .onSuccess {
                            Timber.i("Finished syncing ${state.date} ${state.type}!")
                            getSyncRepository().registerSync(state.type, state.date)
                        }
                        .onFailure {
                            Timber.e("Failed to sync ${state.date} ${state.type} with error: $it")
                            // A day with no records is still registered as synced, so it is not
                            // queried again. Any other failure leaves it pending for a later run.
                            if (it is SHRecordsNotFoundException) {
                                getSyncRepository().registerSync(state.type, state.date)
                            }
                        }
                }
            }
        }
    }

    /**
     * Synchronize the sleep, physical and body summaries of the given date if they were not synced yet.
     */
    suspend fun syncSummariesForDate(
        date: LocalDate,
        historic: Boolean,
    ) {
        // The three blocks below repeat one pattern for sleep, physical and body summaries. Each
        // one looks up the registry state, syncs only when pending, and registers the date on
        // success or when there are no records.
        syncScheduler.getSyncState(DataType.SLEEP_SUMMARY, date).onSuccess { state ->
            when (state) {
                is AlreadySynced -> Timber.i("${state.date} ${state.type} already synced")
                is PendingSync -> {
                    Timber.i("Syncing ${state.date} ${state.type}...")
                    // The historic argument is passed on as the third parameter of the historic
                    // summary sync, alongside the same true flag used for today's events.
                    DataLoader.getHistoricSleepSummarySync(applicationContext).sync(state.date, true, historic)
                        .onSuccess {
                            Timber.i("Finished syncing ${state.date} ${state.type}!")
                            getSyncRepository().registerSync(state.type, state.date)
                        }
                        .onFailure {
                            Timber.e("Failed to sync ${state.date} ${state.type} with error: $it")
                            // Marking empty days as synced keeps the historic loop from asking for
                            // them again on every hourly pass. Other errors leave the registry
                            // unchanged.
                            if (it is SHRecordsNotFoundException) {
                                getSyncRepository().registerSync(state.type, state.date)
                            }
                        }
                }
            }
        }

        syncScheduler.getSyncState(DataType.PHYSICAL_SUMMARY, date).onSuccess { state ->
            when (state) {
                is AlreadySynced -> Timber.i("${state.date} ${state.type} already synced")
                is PendingSync -> {
                    Timber.i("Syncing ${state.date} ${state.type}...")
                    // Runs even if the sleep block above failed, because each block handles its
                    // own Result.
                    DataLoader.getHistoricPhysicalSummarySync(applicationContext).sync(state.date, true, historic)
                        .onSuccess {
                            Timber.i("Finished syncing ${state.date} ${state.type}!")
                            getSyncRepository().registerSync(state.type, state.date)
                        }
                        .onFailure {
                            Timber.e("Failed to sync ${state.date} ${state.type} with error: $it")
                            if (it is SHRecordsNotFoundException) {
                                getSyncRepository().registerSync(state.type, state.date)
                            }
                        }
                }
            }
        }

        syncScheduler.getSyncState(DataType.BODY_SUMMARY, date).onSuccess { state ->
            when (state) {
                is AlreadySynced -> Timber.i("${state.date} ${state.type} already synced")
                is PendingSync -> {
                    Timber.i("Syncing ${state.date} ${state.type}...")
                    // Same registration rule as sleep and physical. Only a success or
                    // SHRecordsNotFoundException writes to the registry.
                    DataLoader.getHistoricBodySummarySync(applicationContext).sync(state.date, true, historic)
                        .onSuccess {
                            Timber.i("Finished syncing ${state.date} ${state.type}!")
                            getSyncRepository().registerSync(state.type, state.date)
                        }
                        .onFailure {
                            Timber.e("Failed to sync ${state.date} ${state.type} with error: $it")
                            if (it is SHRecordsNotFoundException) {
                                getSyncRepository().registerSync(state.type, state.date)
                            }
                        }
                }
            }
        }
    }

    /**
     * Synchronize today events, today summaries, yesterday summaries, historic summaries and activity.
     */
    override suspend fun doWork(): Result {
        // The inner kotlin.Result separates thrown errors, which become failures here and a FAILED
        // broadcast below, from controlled outcomes. Those outcomes are returned from the labelled
        // block as a WorkManager Result and count as success at this level.
        val syncResult: kotlin.Result<Result> = try {
            // The sync label lets the early checks return Result.failure() straight out of the
            // block. Those exits skip the FAILED broadcast and carry no failure reason.
            val workResult = run sync@{
                broadcastProgress(SHBackgroundSyncProgress.STARTED)

                // Not awaited by this worker
                BackgroundScope.launchDetached {
                    // Only starts creating the store off this coroutine. The calls below obtain
                    // the same store directly and do not wait for this launch.
                    SecretStore.getInstance(applicationContext)
                }

                // Defaults to false when the input data has no ENABLE_LOGS key, which removes
                // every Timber tree for this process.
                val logsEnabled = inputData.getBoolean("ENABLE_LOGS", false)
                SyncFlags.enabled = logsEnabled
                if (logsEnabled) {
                    // Checking the tree count avoids planting a second DebugTree when the process
                    // is reused for another run, which would log every line twice.
                    if (Timber.treeCount < 1) {
                        Timber.plant(Timber.DebugTree())
                    }
                } else {
                    Timber.uprootAll()
                }

                Timber.i("Recovering credentials...")
                // With no stored configuration, the pass ends as a work failure before anything is
                // initialized or synced.
                val configuration = SecretStore.getInstance(applicationContext).secretRepository.value.recover()
                    ?: return@sync Result.failure()

                Timber.i("Initializing...")
                // Initialization must succeed before any DataLoader sync. Its error is logged and
                // turned into a plain work failure rather than being thrown.
                val initializationError = DataLoader.getSdkInitializer(applicationContext)
                    .initialize(configuration)
                    .exceptionOrNull()
                if (initializationError != null) {
                    Timber.e(initializationError, "Error initializing")
                    return@sync Result.failure()
                }

                // Checked after initialization and before any data work. A missing user ID ends
                // the pass without syncing.
                if (SecretStore.getInstance(applicationContext).secretRepository.value.getUserId() == null) {
                    Timber.e("No userID was found: Call RookConfigurationManager.updateUserID")
                    return@sync Result.failure()
                }

                // The start report sends the log rows kept from earlier passes. A failure to send
                // is only logged: the rows stay for the next pass, and this one goes on.
                sdkResult { BackgroundSyncReportTask(applicationContext)() }
                    .onFailure { Timber.e(it, "Failed to send the remote logs") }

                // The order is today events, today sleep, yesterday summaries, then the historic
                // range. An exception thrown inside any step skips the rest, including the
                // cleaners and the FINISHED broadcast.
                syncTodayEvents().getOrThrow()
                syncTodaySleepSummaries().getOrThrow()
                syncYesterdaySummaries().getOrThrow()
                syncHistoricData().getOrThrow()

                // Runs only after every sync step completes. A cleaner failure is logged and does
                // not change the work result.
                OutdatedRegistryCleaner(SecretStore.getInstance(applicationContext).registryRepository.value)
                    .delete()
                    .onSuccess { Timber.i("Deleted outdated registries") }
                    .onFailure { Timber.e("Error deleting outdated registries: $it") }

                OutdatedCapacitySyncCleaner(SecretStore.getInstance(applicationContext).capacitySyncRepository.value)
                    .delete()
                    .onSuccess { Timber.i("Deleted outdated capacity sync registries") }
                    .onFailure { Timber.e("Error deleting outdated capacity sync registries: $it") }

                // FINISHED is sent only on the full success path. Early exits send neither
                // FINISHED nor FAILED.
                broadcastProgress(SHBackgroundSyncProgress.FINISHED)
                Result.success()
            }
            kotlin.Result.success(workResult)
        } catch (e: UnknownHostException) {
            // A host lookup failure is reported to listeners as a timeout exception.
            kotlin.Result.failure(SHTimeoutException())
        } catch (e: HealthDataException) {
            // Maps the Samsung Health error codes to the SDK exceptions
            val error: Throwable = when (e.errorCode) {
                // Only these five codes are translated, and the code maps 2003 to the not-allowed
                // case. Any other HealthDataException is passed through unchanged as the failure
                // cause.
                2003 -> SamsungHealthNotAllowedException()
                3000 -> SamsungHealthNotInstalledException()
                3001 -> SamsungHealthOutdatedException()
                3002 -> SamsungHealthDisabledException()
                3003 -> SamsungHealthNotReadyException()
                else -> e
            }
            kotlin.Result.failure(error)
        } catch (e: Exception) {
            // Cancellation is rethrown so WorkManager can stop the worker. If it were caught here,
            // a cancelled run would be broadcast as a failure.
            if (e is CancellationException) {
                throw e
            }
            kotlin.Result.failure(e)
        }

        // Runs only for thrown errors. The message falls back from localizedMessage to message to
        // toString, so the extra is never null.
        val result = syncResult.getOrElse { error ->
            val errorMessage = error.localizedMessage ?: error.message ?: error.toString()
            // Uses the same action as the progress broadcasts, but adds the failure reason next to
            // the FAILED id.
            Intent().run {
                action = "io.prirotec.samsung.intent.action.ACTION_BACKGROUND_SYNC"
                putExtra(
                    "io.prirotec.samsung.intent.extra.EXTRA_BACKGROUND_SYNC_PROGRESS",
                    SHBackgroundSyncProgress.FAILED.id,
                )
                putExtra(
                    "io.prirotec.samsung.intent.extra.EXTRA_BACKGROUND_SYNC_FAILURE_REASON",
                    errorMessage,
                )
                applicationContext.sendBroadcast(this)
            }
            Result.failure()
        }

        // Both paths end here, so finishBackgroundSync receives every outcome, and its return
        // value is what WorkManager gets.
        return finishBackgroundSync(applicationContext, result)
    }
}
