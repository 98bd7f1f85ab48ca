/*
 * Calls ApiClient directly against the stub server started by JobTest, with no screen involved. It
 * checks four rules: a failed login keeps the current session, and calls made with a bad token
 * return empty or false instead of throwing. Error text from the server and special characters in
 * notes survive the round trip. A stopped server, or one that sends empty replies, yields empty
 * values, false and the network-error pair.
 */
package az.vmsauto.firma

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules under the jobs: sessions, the server's errors, escaping, and an unreachable or empty server. */
class ApiClientTest : JobTest() {

    /**
     * One product line, used wherever a request needs a valid item list.
     */
    private val ayran = listOf(OrderItem("p1", "Ayran 1L", 1.8, 1))

    @Test fun aFailedSignInKeepsTheSessionAndCallsWithoutItAreRefused() {
        assertTrue(ApiClient.login("anbar@firma.az", "anbar123"))
        val session = ApiClient.token
        // A wrong password returns false and leaves both the token and the current user from the
        // first login in place.
        assertFalse(ApiClient.login("anbar@firma.az", "satis123"))
        assertEquals(session, ApiClient.token)
        assertEquals("warehouse", ApiClient.currentUser.role)
        // A token the server rejects gives an empty store list and a false location update.
        ApiClient.token = "expired"
        assertEquals(emptyList<Store>(), ApiClient.getStores())
        assertFalse(ApiClient.updateDriverLocation(40.0, 49.0))
    }

    @Test fun theServersErrorTextReachesTheCallerAndNotesKeepQuotesAndLineBreaks() {
        ApiClient.login("satis@firma.az", "satis123")
        // The server's message for an unknown store comes back as the second element of the pair.
        assertEquals(Pair(false, "Mağaza tapılmadı"), ApiClient.createOrder("s9", ayran, 0.0, ""))
        assertEquals(Pair(false, "Sifarişdə məhsul yoxdur"), ApiClient.createHotSale("s1", emptyList(), 0.0, ""))
        // The note holds quotes, a backslash, a newline and a tab, and must read back unchanged
        // from the order detail.
        val note = """"Təcili" \ qapıda""" + "\n\t2-ci mərtəbə"
        assertEquals(Pair(true, ""), ApiClient.createOrder("s1", ayran, 0.0, note))
        assertEquals(note, ApiClient.getOrderDetail(ApiClient.getOrders().first().id)!!.note)
        // An unknown status and an unknown payment method are both refused.
        assertFalse(ApiClient.updateOrderStatus("o1", "lost"))
        assertFalse(ApiClient.addPayment("s1", 5.0, "cheque", ""))
    }

    @Test fun anUnreachableServerOrAnEmptyReplyGivesEmptyResultsAndFailures() {
        ApiClient.login("admin@firma.az", "admin123")
        stopStub()
        assertEquals(emptyList<Order>(), ApiClient.getOrders())
        assertEquals(Pair(emptyList<Order>(), emptyList<Payment>()), ApiClient.getStoreHistory("s1"))
        assertNull(ApiClient.getOrderDetail("o1"))
        assertEquals(DashboardStats(), ApiClient.getDashboard())
        assertEquals(0, UpdateManager.getServerVersion())
        assertFalse(ApiClient.login("admin@firma.az", "admin123"))
        assertFalse(ApiClient.updateDriverLocation(40.0, 49.0))
        assertFalse(ApiClient.addPayment("s1", 50.0, "cash", ""))
        assertEquals(Pair(false, "Şəbəkə xətası"), ApiClient.createOrder("s1", ayran, 0.0, ""))
        assertEquals(Pair(false, "Şəbəkə xətası"), ApiClient.createHotSale("s1", ayran, 0.0, ""))
        assertFalse(ApiClient.updateOrderStatus("o1", "confirmed"))
        // A second server on the same port replies with an empty 200 to each of three requests,
        // one for each call below.
        MockWebServer().use { empty ->
            repeat(3) { empty.enqueue(MockResponse()) }
            empty.start(port)
            assertFalse(ApiClient.addPayment("s1", 50.0, "cash", ""))
            assertEquals(Pair(false, "Şəbəkə xətası"), ApiClient.createOrder("s1", ayran, 0.0, ""))
            assertFalse(ApiClient.updateDeliveryStatus("d1", "delivered"))
        }
    }
}
