/*
 * Plain order summary record; every field defaults to an empty string or zero.
 */
package az.vmsauto.firma

data class Order(
    val id: String = "",
    val store_name: String = "",
    val total_amount: Double = 0.0,
    val paid_amount: Double = 0.0,
    val status: String = "",
    val created_at: String = "",
    val note: String = ""
)
