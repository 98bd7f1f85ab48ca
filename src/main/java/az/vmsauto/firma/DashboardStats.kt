/*
 * Dashboard figures read by DashboardFragment, each field defaulting to zero or empty stats.
 */
package az.vmsauto.firma

data class DashboardStats(
    val today_orders: TodayStats = TodayStats(),
    val total_debt: Double = 0.0,
    val low_stock: Int = 0,
    val month_orders: MonthStats = MonthStats()
)
