package az.vmsauto.firma

/**
 * The last position that a signed-in user sent to gps/location.
 */
data class DriverLocation(
    val user_id: String = "",
    val name: String = "",
    val role: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val updated_at: String = ""
)
