/*
 * One delivery row for DeliveryAdapter, where status selects the buttons and coordinates enable
 * navigation.
 */
package az.vmsauto.firma

data class Delivery(
    val id: String = "",
    val store_name: String = "",
    val status: String = "",
    val driver_name: String? = null,
    val address: String? = null,
    val created_at: String = "",
    val store_latitude: Double? = null,
    val store_longitude: Double? = null
)
