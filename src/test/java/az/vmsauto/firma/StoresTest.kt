/*
 * UI tests for the stores list, store detail, add payment and the payments list, run as the stub
 * admin. Each test signs in and opens a tab, then waits for the expected number of rows before
 * reading texts or clicking. The expected names, amounts and debts come from the stub server's
 * data. Toasts mark when IO work has finished.
 */
package az.vmsauto.firma

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 6, 7, 8 and 14: stores, store detail, add payment, payments. */
class StoresTest : JobTest() {

    private fun stores(): StoresFragment {
        signIn("admin")
        // The cast fails the test if the stores tab opens another fragment.
        return tab(R.id.nav_stores) as StoresFragment
    }

    @Test fun storesSearchByNamePhoneOrRegionAndOpenDetailOrPayment() {
        stores()
        rows(3)
        assertTrue(texts().contains("3 mağaza"))
        val search = view<TextView>(R.id.etSearch)
        // Each query leaves one row: a name typed in lower case, a phone prefix, and a region.
        for ((q, name) in listOf("gəncə" to "Gəncə Ərzaq", "+99470" to "Sumqayıt Mini", "Bakı" to "Bərəkət Market")) {
            search.text = q
            assertTrue(texts(rows(1)[0]).startsWith(name))
        }
        // After the last query the single row is "Bərəkət Market". Back from its detail returns
        // with the search still applied.
        rows(1)[0].performClick()
        assertEquals(StoreDetailFragment::class, screen()::class)
        main.onBackPressed()
        // The row's own payment button opens the payment screen with that store preselected once
        // stores load.
        click(R.id.btnAddPayment, rows(1)[0])
        assertEquals(AddPaymentFragment::class, screen()::class)
        until { view<Spinner>(R.id.spStore).selectedItem.toString().startsWith("Bərəkət Market") }
    }

    @Test fun storeDetailShowsOrdersAndPaymentsAndSavesTheGpsLocation() {
        stores()
        rows(3)[0].performClick()
        // The first store's history shows one order of 31.00 and one payment of +50.00.
        assertTrue(texts(rows(1)[0]).contains("31.00 ₼"))
        click(R.id.tabPayments)
        assertTrue(texts(rows(1)[0]).contains("+50.00 ₼"))
        click(R.id.tabOrders)
        rows(1)[0].performClick()
        assertEquals(OrderDetailFragment::class, screen()::class)
        main.onBackPressed()

        // The first tap only asks for the permission; the test grants it afterwards.
        click(R.id.btnGps)
        until { Manifest.permission.ACCESS_FINE_LOCATION in shadowOf(main).lastRequestedPermission.requestedPermissions }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        click(R.id.btnGps)
        // With the permission but no fix on any provider, the not-found toast appears and nothing
        // is sent.
        until { ShadowToast.getTextOfLatestToast() == "Məkan tapılmadı" }
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A GPS fix is set, and its latitude must then be saved as store s1's location.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.41; longitude = 49.86; time = 1 })
        click(R.id.btnGps)
        until { ShadowToast.getTextOfLatestToast() == "Mağazanın məkanı saxlanıldı ✓" }
        assertEquals(40.41, ApiClient.getStores().first { it.id == "s1" }.latitude)
    }

    @Test fun addPaymentChecksTheAmountAndLowersTheDebt() {
        stores()
        rows(3)[1].performClick()
        click(R.id.btnPay)
        // The second store's payment button preselects spinner position 1 once stores load.
        until { view<Spinner>(R.id.spStore).selectedItemPosition == 1 }
        val amount = view<TextView>(R.id.etAmount)
        // Empty, zero and non-numeric amounts each give the same toast, and nothing is sent.
        for (bad in listOf("", "0", "abc")) {
            amount.text = bad
            click(R.id.btnSubmit)
            assertEquals("Məbləği daxil edin", ShadowToast.getTextOfLatestToast())
        }
        amount.text = "20"
        // Chooses the bank method, which the newest payment must then carry.
        click(R.id.btnBank)
        click(R.id.btnSubmit)
        until { ShadowToast.getTextOfLatestToast() == "Ödəniş qeyd edildi ✓" }
        assertEquals(StoreDetailFragment::class, screen()::class)
        // After the 20 is paid, store s2's debt is 28.0, and the screen returns to the store
        // detail.
        assertEquals(28.0, ApiClient.getStores().first { it.id == "s2" }.debt, 0.001)
        assertEquals("bank", ApiClient.getPayments().first().method)
    }

    @Test fun paymentsListMethodsAndTotal() {
        signIn("admin")
        tab(R.id.nav_payments)
        // Both stub payments appear with their method labels, and the total is their sum, +70.00.
        val list = rows(2).joinToString("") { texts(it) }
        assertTrue(list.contains("💵 Nağd") && list.contains("💳 Kart"))
        assertEquals("+70.00 ₼", view<TextView>(R.id.tvTotal).text.toString())
    }
}
