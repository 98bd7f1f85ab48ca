/*
 * Stock row for one item: quantity, unit, minimum level and low-stock flag, all defaulted.
 */
package az.vmsauto.firma

data class StockItem(
    val id: String = "",
    val name: String = "",
    val code: String = "",
    val quantity: Double = 0.0,
    val unit: String = "ədəd",
    val min_stock: Double = 0.0,
    val low_stock: Boolean = false
)
