/*
 * Builds a new order for a store. `loadData` fetches stores and products from `ApiClient` off the
 * main thread and fills the two spinners. `addItem` collects the chosen products into
 * `orderItems`, and `renderItems` redraws that list with its sum. `submitOrder` sends the list
 * with the paid amount and note, then returns to `OrdersFragment` on success. Views are reached
 * through `binding`, which is valid only between `onCreateView` and `onDestroyView`.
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
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import az.vmsauto.firma.databinding.FragmentNewOrderBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewOrderFragment : Fragment() {

    private var _b: FragmentNewOrderBinding? = null
    /**
     * Throws if read after `onDestroyView` has cleared `_b`. The coroutines run in
     * `viewLifecycleOwner.lifecycleScope`, so they are cancelled together with the view.
     */
    private val binding get() = _b!!

    private var stores: List<Store>     = emptyList()
    private var products: List<Product> = emptyList()
    /**
     * Holds at most one entry per product id, because `addItem` merges repeats into the existing
     * entry.
     */
    private val orderItems = mutableListOf<OrderItem>()

    override fun onCreateView(inf: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        _b = FragmentNewOrderBinding.inflate(inf, c, false); return binding.root
    }

    override fun onViewCreated(v: View, s: Bundle?) {
        super.onViewCreated(v, s)
        binding.btnBack.setOnClickListener {
            (activity as? MainActivity)?.showFragment(OrdersFragment())
        }
        binding.btnAddItem.setOnClickListener { addItem() }
        binding.btnSubmit .setOnClickListener { submitOrder() }
        loadData()
    }

    private fun loadData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Stores and products are fetched one after the other, not in parallel. Both lists are
            // assigned before the adapters, so spinner positions index them directly.
            val s = withContext(Dispatchers.IO) { ApiClient.getStores()   }
            val p = withContext(Dispatchers.IO) { ApiClient.getProducts() }
            stores   = s
            products = p

            binding.spStore.adapter = ArrayAdapter(
                requireContext(), android.R.layout.simple_spinner_dropdown_item,
                s.map { it.name + "  (borc: %.2f ₼)".format(it.debt) }
            )
            binding.spProduct.adapter = ArrayAdapter(
                requireContext(), android.R.layout.simple_spinner_dropdown_item,
                p.map { it.name + " — %.2f ₼".format(it.sale_price) }
            )
        }
    }

    private fun addItem() {
        val pos = binding.spProduct.selectedItemPosition
        // Skips the action when products have not loaded yet (empty list) or nothing is selected
        // (position -1).
        if (pos < 0 || pos >= products.size) return
        // Empty or non-numeric input becomes 1, and "0" or "-3" are raised to 1, while "5" stays
        // 5.
        val qty = binding.etQty.text.toString().toIntOrNull()?.coerceAtLeast(1) ?: 1
        val p   = products[pos]

        // Əgər eyni məhsul varsa, miqdarını artır
        val existing = orderItems.indexOfFirst { it.productId == p.id }
        if (existing >= 0) {
            // Adding 3 to an existing entry with qty 2 replaces it with a copy whose qty is 5.
            orderItems[existing] = orderItems[existing].copy(qty = orderItems[existing].qty + qty)
        } else {
            orderItems.add(OrderItem(p.id, p.name, p.sale_price, qty))
        }
        binding.etQty.setText("1")
        renderItems()
    }

    private fun renderItems() {
        val ctx = requireContext()
        // Rebuilds every row from scratch on each call.
        binding.llItems.removeAllViews()
        var total = 0.0

        orderItems.forEach { item ->
            total += item.total
            val row = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(0, 10, 0, 10)
            }
            row.addView(TextView(ctx).apply {
                text = "${item.name}  ×${item.qty}"
                textSize = 13f
                setTextColor(Color.parseColor("#C8D0E8"))
                // Zero width with weight 1 lets the name take the free space and pushes the amount
                // to the row's end.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            })
            row.addView(TextView(ctx).apply {
                text = "%.2f ₼".format(item.total)
                textSize = 13f
                setTextColor(Color.parseColor("#4F6EF7"))
                textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            })
            binding.llItems.addView(row)
        }

        binding.tvTotalItems.text = "%.2f ₼".format(total)
        binding.tvTotal.text      = "%.2f ₼".format(total)
        binding.cardItems.visibility = if (orderItems.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun submitOrder() {
        if (orderItems.isEmpty()) { toast("Məhsul əlavə edin"); return }
        // Returns silently if stores are not loaded or none is selected.
        val storeId = stores.getOrNull(binding.spStore.selectedItemPosition)?.id ?: return
        // An empty or unparseable paid amount is sent as 0.0.
        val paid    = binding.etPaid.text.toString().toDoubleOrNull() ?: 0.0
        val note    = binding.etNote.text.toString()

        // Disabled while the request runs so repeated taps cannot send duplicate orders.
        binding.btnSubmit.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            val (ok, msg) = withContext(Dispatchers.IO) {
                // `toList()` sends a snapshot, so later changes to `orderItems` do not affect this
                // request.
                ApiClient.createOrder(storeId, orderItems.toList(), paid, note)
            }
            binding.btnSubmit.isEnabled = true
            if (ok) {
                toast("Sifariş yaradıldı ✓")
                (activity as? MainActivity)?.showFragment(OrdersFragment())
            } else Toast.makeText(context, msg.ifEmpty { "Xəta baş verdi" }, Toast.LENGTH_LONG).show()
        }
    }

    private fun toast(m: String) = Toast.makeText(context, m, Toast.LENGTH_SHORT).show()
    override fun onDestroyView() { super.onDestroyView(); _b = null }
}
