/*
 * Wraps a JSON HTTP backend in a singleton. Every request goes through req, which adds the base
 * URL and a bearer header taken from token, so login must succeed before other calls are
 * authorized. get, post and put catch exceptions and return "[]". list turns a JSON array into
 * typed models and returns an empty list on any parse failure. Write methods build bodies with
 * string templates, pass free text through esc, and judge success by the reply object's "error" or
 * "ok" key. Calls use OkHttp's execute(), so each one blocks the calling thread, with 15-second
 * connect and read timeouts.
 */
package az.vmsauto.firma

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object ApiClient {
    /**
     * Read from the firma.api.url system property, or the built-in default when it is unset; it
     * must not end with a slash because req inserts one.
     */
    private val BASE = System.getProperty("firma.api.url", "https://backend.example/svc")
    private val gson = Gson()
    private val JSON = "application/json; charset=utf-8".toMediaType()
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()

    /**
     * Empty until login succeeds; before that, req sends a bearer header with an empty token.
     */
    var token = ""
    var currentUser = User()

    private fun req(path: String) = Request.Builder()
        .url("$BASE/$path")
        .addHeader("Authorization", "Bearer $token")

    /**
     * The body is returned whatever the HTTP status, so an error reply reaches the parser; an
     * empty body stays "", which Gson parses to null and callers treat like "[]".
     */
    private fun get(path: String): String {
        return try { http.newCall(req(path).build()).execute().body?.string() ?: "[]" }
        catch (e: Exception) { "[]" }
    }
    private fun post(path: String, body: String): String {
        // A failed call or an empty body yields "[]", which does not parse as a JsonObject, so
        // callers report the failure.
        return try { http.newCall(req(path).post(body.toRequestBody(JSON)).build()).execute().body?.string().orEmpty().ifEmpty { "[]" } }
        catch (e: Exception) { "[]" }
    }
    private fun put(path: String, body: String): String {
        return try { http.newCall(req(path).put(body.toRequestBody(JSON)).build()).execute().body?.string().orEmpty().ifEmpty { "[]" } }
        catch (e: Exception) { "[]" }
    }

    /**
     * reified makes T::class.java available; if the reply is an object, such as an error, instead
     * of an array, parsing throws and the result is an empty list.
     */
    private inline fun <reified T> list(json: String): List<T> = try {
        gson.fromJson(json, JsonArray::class.java)?.map { gson.fromJson<T>(it, T::class.java) } ?: emptyList()
    } catch (e: Exception) { emptyList() }

    // ---- AUTH ----
    fun login(email: String, password: String): Boolean {
        return try {
            val body = """{"email":"${esc(email)}","password":"${esc(password)}"}""".toRequestBody(JSON)
            val res = http.newCall(Request.Builder().url("$BASE/auth/login").post(body).build()).execute()
            val r = gson.fromJson(res.body?.string(), LoginResponse::class.java)
            // token and currentUser change only when a non-empty token comes back, so a failed
            // login leaves any earlier session in place.
            if (r?.token?.isNotEmpty() == true) { token = r.token; currentUser = r.user; true } else false
        } catch (e: Exception) { false }
    }

    // ---- GET ----
    fun getOrders(): List<Order> = list(get("orders"))
    fun getStores(): List<Store> = list(get("stores"))
    fun getProducts(): List<Product> = list(get("products"))
    fun getStock(): List<StockItem> = list(get("warehouse"))
    fun getDeliveries(): List<Delivery> = list(get("delivery"))
    fun getPayments(): List<Payment> = list(get("payments"))

    /**
     * A null or unparsable reply gives a default DashboardStats, so callers never get null.
     */
    fun getDashboard(): DashboardStats {
        return try { gson.fromJson(get("reports/dashboard"), DashboardStats::class.java) ?: DashboardStats() }
        catch (e: Exception) { DashboardStats() }
    }
    /**
     * Unlike the other getters, this returns null when the reply is not a valid OrderDetail.
     */
    fun getOrderDetail(id: String): OrderDetail? = try {
        gson.fromJson(get("orders/$id"), OrderDetail::class.java)
    } catch (e: Exception) { null }

    /**
     * Two requests run one after the other; if either fails, only that list comes back empty.
     */
    fun getStoreHistory(id: String): Pair<List<Order>, List<Payment>> = Pair(
        list(get("stores/$id/orders")), list(get("payments/store/$id")))

    // ---- POST/PUT ----
    fun addPayment(storeId: String, amount: Double, method: String, note: String): Boolean {
        return try {
            val body = """{"store_id":"$storeId","amount":$amount,"method":"$method","note":"${esc(note)}"}"""
            // Success means the reply is an object with no "error" key.
            gson.fromJson(post("payments", body), JsonObject::class.java)?.get("error") == null
        } catch (e: Exception) { false }
    }

    fun updateOrderStatus(id: String, status: String): Boolean {
        return try {
            gson.fromJson(put("orders/$id/status", """{"status":"$status"}"""), JsonObject::class.java)?.get("error") == null
        } catch (e: Exception) { false }
    }

    fun updateDriverLocation(lat: Double, lng: Double): Boolean {
        return try {
            val res = post("gps/location", """{"latitude":$lat,"longitude":$lng}""")
            // Success requires an explicit "ok": true; a "[]" fallback fails to parse as an object
            // and gives false.
            gson.fromJson(res, JsonObject::class.java)?.get("ok")?.asBoolean == true
        } catch (e: Exception) { false }
    }

    fun getDriverLocations(): List<DriverLocation> = list(get("gps/locations"))

    fun updateStoreLocation(storeId: String, lat: Double, lng: Double): Boolean {
        return try {
            gson.fromJson(put("stores/$storeId/location", """{"latitude":$lat,"longitude":$lng}"""), JsonObject::class.java)?.get("error") == null
        } catch (e: Exception) { false }
    }

    fun createOrder(storeId: String, items: List<OrderItem>, paidAmount: Double, note: String): Pair<Boolean, String> {
        // For example, productId p1, qty 2 and price 3.5 give
        // {"product_id":"p1","quantity":2,"unit_price":3.5}, and the entries are joined with
        // commas inside the items array.
        val itemsJson = items.joinToString(",") { """{"product_id":"${it.productId}","quantity":${it.qty},"unit_price":${it.price}}""" }
        val body = """{"store_id":"$storeId","items":[$itemsJson],"paid_amount":$paidAmount,"note":"${esc(note)}"}"""
        val res = post("orders", body)
        // post catches its own errors, so only parsing can throw here; a "[]" reply or a
        // non-string "error" falls through to the fixed message.
        return try {
            val r = gson.fromJson(res, JsonObject::class.java)
            val err = r?.get("error")?.asString
            if (err != null) Pair(false, err) else Pair(true, "")
        } catch (e: Exception) { Pair(false, "Şəbəkə xətası") }
    }

    fun createHotSale(storeId: String, items: List<OrderItem>, paidAmount: Double, note: String): Pair<Boolean, String> {
        val itemsJson = items.joinToString(",") { """{"product_id":"${it.productId}","quantity":${it.qty},"unit_price":${it.price}}""" }
        // The body is the same as in createOrder, with "hot_sale":true added, and it goes to the
        // same orders endpoint.
        val body = """{"store_id":"$storeId","items":[$itemsJson],"paid_amount":$paidAmount,"note":"${esc(note)}","hot_sale":true}"""
        val res = post("orders", body)
        return try {
            val r = gson.fromJson(res, JsonObject::class.java)
            val err = r?.get("error")?.asString
            if (err != null) Pair(false, err) else Pair(true, "")
        } catch (e: Exception) { Pair(false, "Şəbəkə xətası") }
    }

    fun updateDeliveryStatus(id: String, status: String): Boolean {
        return try {
            gson.fromJson(put("delivery/$id/status", """{"status":"$status"}"""), JsonObject::class.java)?.get("error") == null
        } catch (e: Exception) { false }
    }

    /**
     * Backslashes are escaped first so the backslashes added for quotes are not doubled. For
     * example, a"b becomes a\"b. Control characters such as a line break become \u escapes.
     */
    private fun esc(s: String) = s.replace("\\", "\\\\").replace("\"", "\\\"")
        .replace(Regex("[\u0000-\u001f]")) { "\\u%04x".format(it.value[0].code) }
}
