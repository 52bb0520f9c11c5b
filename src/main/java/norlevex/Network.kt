/*
 * The pieces RetrofitClient is built from: the fixed timeouts, the logging interceptor whose two
 * instances PolicyDefaults holds, the count of attempts behind a response, and the Moshi instance
 * that reads and writes every server body.
 */
package norlevex

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber
import java.time.Instant
import java.time.LocalDate
import java.lang.reflect.Type
import java.time.ZonedDateTime

object NetworkConfig {
    val connectTimeout: java.time.Duration = DurationConstants.connectTimeout
    val callTimeout: java.time.Duration = DurationConstants.callTimeout
    val readTimeout: java.time.Duration = DurationConstants.readTimeout
    val writeTimeout: java.time.Duration = DurationConstants.writeTimeout
}

/**
 * Logs each request and response to Timber at [level] (0 none, 1 request and status lines, 2 also
 * headers, 3 also bodies), unless [check] answers true, which turns logging off.
 */
class Policy(private val check: (() -> Boolean)?, level: Int) : Interceptor {
    private val logger = HttpLoggingInterceptor { Timber.d(it) }
        .apply { this.level = HttpLoggingInterceptor.Level.values()[level] }

    override fun intercept(chain: Interceptor.Chain): Response =
        if (check?.invoke() == true) chain.proceed(chain.request()) else logger.intercept(chain)
}

/** 1 for a first response, 2 after one retry, and so on. */
val Response.responseCount: Int
    get() = generateSequence(this) { it.priorResponse }.count()

/**
 * Date-times travel as ISO-8601 text. The handwritten adapters are found through their models'
 * @JsonClass, and every other model is read by reflection.
 */
internal object DateTimeJsonAdapter {
    @ToJson fun zonedToJson(value: ZonedDateTime): String = formatDateTime(value)
    @FromJson fun zonedFromJson(value: String): ZonedDateTime = ZonedDateTime.parse(value)
    @ToJson fun instantToJson(value: Instant): String = value.toIsoString()
    @FromJson fun instantFromJson(value: String): Instant = Instant.parse(value)
    @ToJson fun dateToJson(value: LocalDate): String = value.toString()
    @FromJson fun dateFromJson(value: String): LocalDate = LocalDate.parse(value)
}

/** Reads and writes an ArrayList, such as BloodPressureData's granular samples, as a JSON array. */
internal object ArrayListJsonAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? =
        if (Types.getRawType(type) != ArrayList::class.java) null
        else moshi.adapter<List<Any?>>(Types.newParameterizedType(List::class.java, Types.collectionElementType(type, Collection::class.java)))
}

internal val serverMoshi: Moshi = Moshi.Builder()
    .add(DateTimeJsonAdapter)
    .add(ArrayListJsonAdapterFactory)
    .add(KotlinJsonAdapterFactory())
    .build()
