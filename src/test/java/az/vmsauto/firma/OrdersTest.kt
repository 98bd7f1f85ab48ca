/*
 * UI tests for the orders list, the new order form, the order detail and the hot sale, run as the
 * stub user "satis". Each test signs in and moves through the bottom navigation. Server replies
 * arrive on IO threads, so the tests wait on row counts, spinner sizes or the latest toast before
 * asserting. The expected names, statuses and amounts come from the stub server's data.
 */
package az.vmsauto.firma

import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Jobs 9 to 12: orders, new order, order detail, hot sale. */
class OrdersTest : JobTest() {

    private fun orders() {
        signIn("satis")
        tab(R.id.nav_orders)
        // This user starts with three orders on the stub server.
        rows(3)
    }

    /** Picks store and products by list position; the spinners fill once the data has loaded. */
    private fun fillForm(store: Int, vararg items: Pair<Int, Int>) {
        // The product spinner holds 4 entries once loaded. Store and product positions below index
        // into those lists.
        until { view<Spinner>(R.id.spProduct).count == 4 }
        view<Spinner>(R.id.spStore).setSelection(store)
        for ((product, qty) in items) {
            view<Spinner>(R.id.spProduct).setSelection(product)
            view<TextView>(R.id.etQty).text = "$qty"
            // Each pair picks a product and quantity, then adds the line. Repeating a product is
            // how merging is tested.
            click(R.id.btnAddItem)
        }
    }

    @Test fun ordersSearchByStoreOrStatusAndOpenDetailOrNewOrder() {
        orders()
        val search = view<TextView>(R.id.etSearch)
        // Lower-case "gəncə" finds "Gəncə Ərzaq", so the search ignores case. A status word also
        // matches.
        search.text = "gəncə"
        assertTrue(texts(rows(1)[0]).startsWith("Gəncə Ərzaq"))
        search.text = "delivered"
        assertTrue(texts(rows(1)[0]).startsWith("Sumqayıt Mini"))
        // Clearing the search brings back all three rows.
        search.text = ""
        rows(3)[0].performClick()
        assertEquals(OrderDetailFragment::class, screen()::class)
        main.onBackPressed()
        click(R.id.btnNewOrder)
        assertEquals(NewOrderFragment::class, screen()::class)
    }

    @Test fun newOrderNeedsItemsMergesTheSameProductAndShowsInOrders() {
        orders()
        click(R.id.btnNewOrder)
        until { view<Spinner>(R.id.spProduct).count == 4 }
        // With no lines, submit only shows the toast and sends nothing.
        click(R.id.btnSubmit)
        assertEquals("Məhsul əlavə edin", ShadowToast.getTextOfLatestToast())
        // Store 1, product 0 ×2, product 1 ×1, product 0 ×3. Product 0 merges into one line of 5,
        // leaving two lines with quantities 5 and 1.
        fillForm(1, 0 to 2, 1 to 1, 0 to 3)
        assertEquals(2, view<LinearLayout>(R.id.llItems).childCount)
        assertEquals("15.50 ₼", view<TextView>(R.id.tvTotal).text.toString())
        view<TextView>(R.id.etPaid).text = "5"
        click(R.id.btnSubmit)
        until { ShadowToast.getTextOfLatestToast() == "Sifariş yaradıldı ✓" }
        assertEquals(OrdersFragment::class, screen()::class)
        // The list now has four rows, and the new order is first.
        assertTrue(texts(rows(4)[0]).contains("15.50 ₼"))
        val created = ApiClient.getOrderDetail(ApiClient.getOrders().first().id)!!
        assertEquals(listOf(5.0, 1.0), created.items.map { it.quantity })
        assertEquals(5.0, created.paid_amount, 0.0)
    }

    @Test fun orderDetailConfirmsThenDelivers() {
        orders()
        rows(3).first { texts(it).startsWith("Bərəkət Market") }.performClick()
        // The "Bərəkət Market" order starts pending, with no deliver button. Confirming hides the
        // confirm button, and delivering hides the whole action bar.
        until { view<TextView>(R.id.tvStatus).text == "Gözləyir" }
        assertTrue(texts().contains("Pendir 500q  ×2  ədəd"))
        assertEquals("21.00 ₼", view<TextView>(R.id.tvDebt).text.toString())
        assertEquals(View.GONE, view<View>(R.id.btnDeliver).visibility)
        click(R.id.btnConfirm)
        until { view<TextView>(R.id.tvStatus).text == "Təsdiqləndi" }
        assertEquals(View.GONE, view<View>(R.id.btnConfirm).visibility)
        click(R.id.btnDeliver)
        until { view<TextView>(R.id.tvStatus).text == "Çatdırıldı" }
        assertEquals(View.GONE, view<View>(R.id.barActions).visibility)
        // The server itself now records o1 as delivered.
        assertEquals("delivered", ApiClient.getOrders().first { it.id == "o1" }.status)
    }

    @Test fun hotSaleIsSentAsOneAndClearsTheForm() {
        signIn("satis")
        tab(R.id.nav_hot_sale)
        // Store 2 with product 3 ×2. Paying 18 then clears the items, the card and the paid field.
        fillForm(2, 3 to 2)
        view<TextView>(R.id.etPaid).text = "18"
        click(R.id.btnSubmit)
        until { ShadowToast.getTextOfLatestToast() == "Satış tamamlandı ✓" }
        assertEquals(0, view<LinearLayout>(R.id.llItems).childCount)
        assertEquals(View.GONE, view<View>(R.id.cardItems).visibility)
        assertEquals("", view<TextView>(R.id.etPaid).text.toString())
        // Reads the raw orders JSON with the app's token, to check what the server stored.
        val sale = java.net.URL("$api/orders").openConnection()
            .apply { setRequestProperty("Authorization", "Bearer ${ApiClient.token}") }
            .getInputStream().reader().readText()
        // The sale was stored as one order o4, with paid equal to the total of 18.0.
        assertTrue(sale.startsWith("""[{"id": "o4", "store_name": "Sumqayıt Mini", "total_amount": 18.0, "paid_amount": 18.0"""))
        // Cuts the first order's text at its first closing brace and checks that it ends with
        // hot_sale true.
        assertTrue(sale.substringBefore("}").endsWith(""""hot_sale": true"""))
    }
}
