/*
 * Holds a count plus total and paid amounts, each defaulting to zero.
 */
package az.vmsauto.firma

data class TodayStats(val count: Int = 0, val total: Double = 0.0, val paid: Double = 0.0)
