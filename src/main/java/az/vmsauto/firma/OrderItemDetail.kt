/*
 * An order line as returned for order details, with safe defaults.
 */
package az.vmsauto.firma

data class OrderItemDetail(
    val product_name: String = "",
    val quantity: Double = 0.0,
    val unit_price: Double = 0.0,
    val unit: String = "ədəd"
)
