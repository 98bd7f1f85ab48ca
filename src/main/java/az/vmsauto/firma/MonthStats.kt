/*
 * A month's count and total, both zero by default.
 */
package az.vmsauto.firma

data class MonthStats(
    val count: Int          = 0,
    val total: Double       = 0.0
)
