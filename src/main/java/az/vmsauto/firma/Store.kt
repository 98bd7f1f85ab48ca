/*
 * Store record with debt, debt limit, contact and location; latitude and longitude are nullable
 * and default to null.
 */
package az.vmsauto.firma

data class Store(
    val id: String = "",
    val name: String = "",
    val debt: Double = 0.0,
    val debt_limit: Double = 0.0,
    val phone: String = "",
    val region: String = "",
    val owner_name: String = "",
    val address: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null
)
