/* Stand-in for the health-data library's server (tests and examples only): the one dispatcher, answering every endpoint from HealthServerStandIn's state. */
package io.prirotec.stubs.server

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.net.URLDecoder

internal class HealthDispatcher(private val state: HealthServerStandIn) : Dispatcher() {

    private class Reply(val status: Int, val body: Any)

    private val json = state.moshi.adapter(Any::class.java)

    override fun dispatch(request: RecordedRequest): MockResponse {
        val method = request.method ?: ""
        val url = request.requestUrl
        val segments = url?.pathSegments ?: request.path.orEmpty().substringBefore('?').removePrefix("/").split("/")
        val query = url?.queryParameterNames?.associateWith { url.queryParameter(it).orEmpty() } ?: emptyMap()
        val headers = request.headers.names().associate { it.lowercase() to request.headers.values(it).joinToString(", ") }
        val r = Received(method, segments.joinToString("/"), query, request.body.readUtf8(), headers)

        val reply = state.locked {
            recordAll(r)
            handle(r, segments)
        }
        println("[health-server] $method ${request.path} -> ${reply.status}")
        return MockResponse()
            .setResponseCode(reply.status)
            .setHeader("Content-Type", "application/json")
            .setBody(json.toJson(reply.body))
    }

    /** Called with the state's lock held. */
    private fun HealthServerStandIn.handle(r: Received, s: List<String>): Reply {
        val m = r.method
        if (m == "POST" && s == listOf("oauth", "token")) return token(r)

        failureNow()?.let { return Reply(it, message("Server error $it")) }
        if (!isValidAccessToken(r.headers["authorization"])) return Reply(401, message("Invalid or expired token"))

        return when {
            m == "POST" && s == listOf("users") -> createUser(r)
            m == "PUT" && s == listOf("users", "timezone") -> timezone(r)
            m == "PUT" && s.size == 3 && s[0] == "users" && s[1].isNotEmpty() && s[2] == "status" -> status(r, s[1])
            m == "DELETE" && s.size == 2 && s[0] == "users" && s[1].isNotEmpty() -> deleteUser(r, s[1])
            m == "GET" && s == listOf("config", "capacity-sync") -> Reply(200, capacityNow().mapKeys { "capacity_sync_${it.key}" })
            m == "POST" && s.size == 2 && (s[0] == "events" || s[0] == "summaries") && s[1].isNotEmpty() -> userData(r)
            m == "POST" && s == listOf("webhooks") -> accept(r, parse(r.body) is Map<*, *>, "JSON object expected")
            m == "POST" && s == listOf("logs") -> accept(r, parse(r.body) is List<*>, "JSON array expected")
            m == "DELETE" && s.size == 2 && s[0] == "logs" && s[1].isNotEmpty() -> { recordAccepted(r); Reply(200, message("Logs deleted")) }
            else -> Reply(404, message("Not found"))
        }
    }

    private fun HealthServerStandIn.token(r: Received): Reply {
        val form = try { parseForm(r.body) } catch (e: IllegalArgumentException) { return Reply(400, message("Malformed form body")) }
        return when (form["grant_type"]) {
            "client_credentials" -> {
                val id = form["client_id"]
                val secret = id?.let { clientSecret(it) }
                if (secret == null || secret != form["client_secret"]) Reply(401, message("Invalid client credentials"))
                else tokenReply()
            }
            "refresh_token" -> {
                val refresh = form["refresh_token"]
                if (refresh == null || !consumeRefreshToken(refresh)) Reply(401, message("Invalid refresh token"))
                else tokenReply()
            }
            else -> Reply(400, message("Unsupported grant_type"))
        }
    }

    private fun HealthServerStandIn.tokenReply(): Reply {
        val (access, refresh, expiresIn) = issueTokens()
        return Reply(200, mapOf("access_token" to access, "refresh_token" to refresh, "expires_in" to expiresIn))
    }

    private fun HealthServerStandIn.createUser(r: Received): Reply {
        val body = parse(r.body) as? Map<*, *> ?: return Reply(400, message("JSON object expected"))
        val userId = (body["user_id"] as? String)?.takeIf { it.isNotBlank() } ?: return Reply(400, message("user_id is required"))
        if (!addUserNow(userId)) return Reply(409, message("User already exists"))
        recordAccepted(r)
        return Reply(201, mapOf("user_id" to userId))
    }

    private fun HealthServerStandIn.deleteUser(r: Received, userId: String): Reply {
        if (!removeUserNow(userId)) return Reply(422, message("User not found"))
        if (r.body.isNotEmpty()) recordAccepted(r)
        return Reply(200, message("User deleted"))
    }

    private fun HealthServerStandIn.timezone(r: Received): Reply {
        val body = parse(r.body) as? Map<*, *> ?: return Reply(400, message("JSON object expected"))
        if (body["timezone_id"] == null) return Reply(400, message("timezone_id is required"))
        val userId = body["user_id"] as? String
        if (userId == null || !knowsUser(userId)) return Reply(422, message("User not found"))
        recordAccepted(r)
        return Reply(200, message("Timezone updated"))
    }

    private fun HealthServerStandIn.status(r: Received, userId: String): Reply {
        val body = parse(r.body) as? Map<*, *> ?: return Reply(400, message("JSON object expected"))
        val status = body["status"] as? Boolean ?: return Reply(400, message("status (true|false) is required"))
        if (!knowsUser(userId)) return Reply(422, message("User not found"))
        setStatusNow(userId, status)
        recordAccepted(r)
        return Reply(200, mapOf("user_id" to userId, "status" to status))
    }

    /** events/{type} and summaries/{type}: any JSON body, user_id query must name a known user. */
    private fun HealthServerStandIn.userData(r: Received): Reply {
        if (parse(r.body) == null) return Reply(400, message("JSON body expected"))
        val userId = r.query["user_id"]
        if (userId == null || !knowsUser(userId)) return Reply(422, message("User not found"))
        recordAccepted(r)
        return Reply(201, message("Created"))
    }

    private fun HealthServerStandIn.accept(r: Received, ok: Boolean, error: String): Reply {
        if (!ok) return Reply(400, message(error))
        recordAccepted(r)
        return Reply(201, message("Created"))
    }

    /** Parsed JSON, or null when the body is blank or not valid JSON (a literal `null` body counts as missing too). */
    private fun parse(body: String): Any? =
        if (body.isBlank()) null else try { json.fromJson(body) } catch (e: Exception) { null }

    private fun parseForm(body: String): Map<String, String> =
        body.split('&').filter { it.isNotEmpty() }.associate { pair ->
            val k = pair.substringBefore('=')
            val v = pair.substringAfter('=', "")
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private fun message(text: String) = mapOf("message" to text)
}
