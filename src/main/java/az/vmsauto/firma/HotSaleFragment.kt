/*
 * Builds a sale for a chosen store from picked products and submits it. Stores and products load
 * on IO once the view exists, and they fill the two spinners in the same order. Added products
 * collect in orderItems, merged by product id, and each change redraws the rows and totals. On
 * success, submitting clears the order and the paid and note fields.
 */
package az.vmsauto.firma

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import az.vmsauto.firma.databinding.FragmentHotSaleBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HotSaleFragment : Fragment() {

    private var _b: FragmentHotSaleBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView sets _b to null; coroutines run in
     * the view lifecycle scope.
     */
    private val b get() = _b!!
    private var stores: List<Store> = emptyList()
    private var products: List<Product> = emptyList()
    private val orderItems = mutableListOf<OrderItem>()

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View { _b = FragmentHotSaleBinding.inflate(i, c, false); return b.root }
    override fun onViewCreated(v: View, s: Bundle?) {
        super.onViewCreated(v, s)
        b.btnAddItem.setOnClickListener { addItem() }
        b.btnSubmit.setOnClickListener { submitSale() }
        loadData()
    }

    private fun loadData() {
        viewLifecycleOwner.lifecycleScope.launch {
            val s = withContext(Dispatchers.IO) { ApiClient.getStores() }
            val p = withContext(Dispatchers.IO) { ApiClient.getProducts() }
            stores = s; products = p
            // Labels are mapped from the lists in order, so a spinner position is the index into
            // stores or products.
            b.spStore.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, stores.map { "${it.name}  (borc: %.2f ₼)".format(it.debt) })
            b.spProduct.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, products.map { "${it.name} — %.2f ₼".format(it.sale_price) })
        }
    }

    private fun addItem() {
        val idx = b.spProduct.selectedItemPosition
        // Returns early when nothing is selected or products have not loaded yet.
        if (idx !in products.indices) return
        // Blank, non-numeric or below-one input becomes at least 1; for example "0" or "abc" gives
        // 1.
        val qty = b.etQty.text.toString().toIntOrNull()?.coerceAtLeast(1) ?: 1
        val p = products[idx]
        val existing = orderItems.indexOfFirst { it.productId == p.id }
        // Re-adding a product raises its quantity, so adding 2 and then 3 of one product leaves a
        // single item with qty 5.
        if (existing >= 0) orderItems[existing] = orderItems[existing].let { it.copy(qty = it.qty + qty) }
        else orderItems.add(OrderItem(p.id, p.name, p.sale_price, qty))
        b.etQty.setText("1"); renderItems()
    }

    private fun renderItems() {
        // Rows are rebuilt from scratch, so the list always mirrors orderItems.
        b.llItems.removeAllViews()
        val ctx = requireContext(); var tot = 0.0
        orderItems.forEach { item ->
            tot += item.total
            val row = LinearLayout(ctx).apply { orientation=LinearLayout.HORIZONTAL; setPadding(0,10,0,10) }
            val l = TextView(ctx).apply { text="${item.name}  ×${item.qty}"; textSize=13f; setTextColor(Color.parseColor("#C8D0E8")); layoutParams=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1f) }
            val r = TextView(ctx).apply { text="%.2f ₼".format(item.total); textSize=13f; setTextColor(Color.parseColor("#4F6EF7")); textAlignment=View.TEXT_ALIGNMENT_TEXT_END }
            row.addView(l); row.addView(r); b.llItems.addView(row)
        }
        b.tvTotalItems.text = "%.2f ₼".format(tot); b.tvTotal.text = "%.2f ₼".format(tot)
        b.cardItems.visibility = if (orderItems.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun submitSale() {
        if (orderItems.isEmpty()) { android.widget.Toast.makeText(context,"Məhsul əlavə edin",android.widget.Toast.LENGTH_SHORT).show(); return }
        val storeIdx = b.spStore.selectedItemPosition
        // Returns without a message when no store is selected or stores have not loaded.
        if (storeIdx !in stores.indices) return
        val paid = b.etPaid.text.toString().toDoubleOrNull() ?: 0.0
        val note = b.etNote.text.toString()
        // Blocks a second submit until the request returns, on either outcome.
        b.btnSubmit.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            // A copy of orderItems is sent, so addItem cannot change it while the request runs on
            // IO; the list is cleared only after a successful result.
            val (ok, err) = withContext(Dispatchers.IO) { ApiClient.createHotSale(stores[storeIdx].id, orderItems.toList(), paid, note) }
            b.btnSubmit.isEnabled=true
            // On failure the items stay for a retry, and err is shown, or a default text if err is
            // empty.
            if (ok) { android.widget.Toast.makeText(context,"Satış tamamlandı ✓",android.widget.Toast.LENGTH_SHORT).show(); orderItems.clear(); renderItems(); b.etPaid.text?.clear(); b.etNote.text?.clear() }
            else android.widget.Toast.makeText(context, err.ifEmpty{"Xəta baş verdi"}, android.widget.Toast.LENGTH_LONG).show()
        }
    }
    /**
     * Releases the binding so the fragment holds no destroyed views.
     */
    override fun onDestroyView() { super.onDestroyView(); _b=null }
}
