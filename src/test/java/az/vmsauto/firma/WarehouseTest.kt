/*
 * Covers the warehouse dashboard figures and pull-to-refresh, stock search by name or code with
 * colour marks, and a delivery's status flow with map navigation.
 */
package az.vmsauto.firma

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 5, 13 and 15: dashboard, stock, deliveries. */
class WarehouseTest : JobTest() {

    private fun text(id: Int) = view<TextView>(id).text.toString()

    @Test fun dashboardShowsTheFiguresAndRefreshes() {
        signIn("anbar")
        until { text(R.id.tvTodaySales) == "79.00 ₼" }
        assertEquals("2 sifariş", text(R.id.tvTodayCount))
        assertEquals("10.00 ₼", text(R.id.tvTodayPaid))
        assertEquals("borc: 69.00 ₼", text(R.id.tvTodayDebt))
        assertEquals("189.00 ₼", text(R.id.tvTotalDebt))
        assertEquals("2", text(R.id.tvLowStock))
        assertEquals(Color.parseColor("#F59E0B"), view<TextView>(R.id.tvLowStock).currentTextColor)
        assertEquals("2", text(R.id.tvMonthCount))
        assertEquals("79.00 ₼", text(R.id.tvMonthSales))

        ApiClient.createOrder("s3", listOf(OrderItem("p1", "Ayran 1L", 1.8, 10)), 0.0, "")
        val swipe = view<SwipeRefreshLayout>(R.id.swipe)
        // The refresh listener is read from the private mListener field because the view offers no
        // public way to trigger it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The new order adds 10 × 1.8 = 18 with nothing paid, so today's sales go from 79 to 97
        // and total debt from 189 to 207. The test also waits for the spinner to clear.
        until { text(R.id.tvTodaySales) == "97.00 ₼" && !swipe.isRefreshing }
        assertEquals("3 sifariş", text(R.id.tvTodayCount))
        assertEquals("207.00 ₼", text(R.id.tvTotalDebt))
    }

    @Test fun stockSearchesByNameOrCodeAndMarksLowItems() {
        signIn("anbar")
        tab(R.id.nav_stock)
        // With no search text, all four stock rows are shown.
        rows(4)
        view<TextView>(R.id.etSearch).text = "pendir"
        val low = rows(1)[0]
        assertEquals("Pendir 500q\nPND-5\n12 ədəd\nmin: 20\n", texts(low))
        assertEquals(Color.parseColor("#EF4444"), low.findViewById<TextView>(R.id.tvQty).currentTextColor)
        // "ayr-" is not part of the name "Ayran 1L", so this match shows that the search also
        // checks the product code, ignoring case.
        view<TextView>(R.id.etSearch).text = "ayr-"
        val ok = rows(1)[0]
        assertEquals("Ayran 1L", ok.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(Color.parseColor("#10B981"), ok.findViewById<TextView>(R.id.tvQty).currentTextColor)
    }

    @Test fun deliveryGoesInTransitThenDeliveredAndNavigates() {
        signIn("surucu")
        tab(R.id.nav_delivery)
        // Only the first two of the three rows are used. The second has no coordinates, so its
        // navigate button is hidden.
        val (pending, noCoordinates) = rows(3)
        assertEquals(View.GONE, noCoordinates.findViewById<View>(R.id.btnNavigate).visibility)
        // Activities started earlier are drained so that the next started activity is the map
        // intent.
        while (shadowOf(main).nextStartedActivity != null) continue
        click(R.id.btnNavigate, pending)
        val map = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, map.action)
        assertEquals("geo:40.3777,49.892?q=40.3777,49.892", map.dataString)

        click(R.id.btnAction, pending)
        // Rows are read again each time because the list is rebuilt after every status change.
        val status = { rows(3)[0].findViewById<TextView>(R.id.tvStatus).text.toString() }
        until { status() == "Yoldadır" }
        click(R.id.btnAction, rows(3)[0])
        until { status() == "Çatdırıldı" }
        // Once the delivery is delivered, its action buttons are hidden and the server records the
        // status "delivered".
        assertEquals(View.GONE, rows(3)[0].findViewById<View>(R.id.btnContainer).visibility)
        assertEquals("delivered", ApiClient.getDeliveries().first { it.id == "d1" }.status)
    }
}
