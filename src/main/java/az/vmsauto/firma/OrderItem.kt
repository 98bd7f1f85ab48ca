/*
 * A cart line whose total is price times quantity.
 */
package az.vmsauto.firma

data class OrderItem(val productId: String, val name: String, val price: Double, val qty: Int) {
    val total get() = price * qty
}
