/*
 * Detailed order record with the same fields as Order plus its item lines, empty by default.
 */
package az.vmsauto.firma

data class OrderDetail(
    val id: String = "",
    val store_name: String = "",
    val total_amount: Double = 0.0,
    val paid_amount: Double = 0.0,
    val status: String = "",
    val created_at: String = "",
    val note: String = "",
    val items: List<OrderItemDetail> = emptyList()
)
