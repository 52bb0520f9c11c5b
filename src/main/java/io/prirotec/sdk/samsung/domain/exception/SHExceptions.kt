/*
 * Holds the exceptions the SDK reports to its callers. The five SamsungHealth* exceptions stand for
 * the Samsung Health error codes 2003, 3000, 3001, 3002 and 3003, SHTimeoutException stands for a
 * connection that could not be made, and the rest describe a missing user or a failed server
 * request. The exceptions without a message parameter carry a fixed message, so a logged failure
 * still says what went wrong.
 */
package io.prirotec.sdk.samsung.domain.exception

class SHTimeoutException : Exception("The request timed out or the server could not be reached")

/**
 * The data type is named in the message, so a log line tells which sync had nothing to send.
 */
class SHRecordsNotFoundException(dataType: String) :
    Exception("No records were found for the data type $dataType")

class SamsungHealthNotAllowedException :
    Exception("Samsung Health does not allow this app to access its data")

class SamsungHealthNotInstalledException :
    Exception("Samsung Health is not installed on this device")

class SamsungHealthOutdatedException :
    Exception("The installed Samsung Health version is outdated and must be updated")

class SamsungHealthDisabledException :
    Exception("Samsung Health is disabled on this device")

class SamsungHealthNotReadyException :
    Exception("Samsung Health is not ready yet, for example because its setup is not finished")

class SHUserNotInitializedException(message: String?) : Exception(message)

class SHSessionExpiredException(message: String?) : Exception(message)

/**
 * The HTTP status code is kept as a property, so callers can react to it without parsing the
 * message.
 */
class SHHttpRequestException(val code: Int, message: String?) : Exception(message)

class SHNotInitializedException :
    Exception("The SDK is not initialized: no user ID has been stored yet")
