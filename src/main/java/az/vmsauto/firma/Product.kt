/*
 * Holds a product's code, sale price and unit; every property has a default.
 */
package az.vmsauto.firma

data class Product(
    val id: String = "",
    val name: String = "",
    val code: String = "",
    val sale_price: Double = 0.0,
    val unit: String = "ədəd"
)
