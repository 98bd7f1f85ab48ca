/*
 * Shows a single order fetched by id and lets the user move it to the next status. onViewCreated
 * reads the id argument, and load fetches the order on the IO dispatcher. render then fills the
 * bound views, builds one row per item and shows the action buttons that suit the status.
 * changeStatus sends the chosen status and, on success, calls load again so the screen redraws
 * from server data. The binding exists only between onCreateView and onDestroyView.
 */
package az.vmsauto.firma

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import az.vmsauto.firma.databinding.FragmentOrderDetailBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderDetailFragment : Fragment() {

    private var _b: FragmentOrderDetailBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView clears _b.
     */
    private val b get() = _b!!
    private var orderId = ""
    private var order: OrderDetail? = null

    override fun onCreateView(inflater: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        _b = FragmentOrderDetailBinding.inflate(inflater, c, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an "id" argument the id is an empty string, and the request is still made with
        // it.
        orderId = arguments?.getString("id") ?: ""
        b.btnBack.setOnClickListener { requireActivity().onBackPressed() }
        load()
    }

    private fun load() {
        // Tied to the view lifecycle, so the coroutine is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            order = withContext(Dispatchers.IO) { ApiClient.getOrderDetail(orderId) }
            // If the fetch yields null, render is skipped and the views keep their earlier
            // contents.
            order?.let { render(it) }
        }
    }

    private fun render(o: OrderDetail) {
        b.tvStore.text = o.store_name
        try {
            // Keeps the date and the hours and minutes of an ISO timestamp, with T replaced by a
            // space; a string shorter than 16 characters throws, and the catch leaves tvDate
            // unchanged.
            val dt = o.created_at.substring(0, 16).replace("T", " ")
            b.tvDate.text = dt
        } catch (_: Exception) {}
        b.tvNote.text = o.note.ifEmpty { "—" }
        b.tvTotal.text = "%.2f ₼".format(o.total_amount)
        b.tvPaid.text  = "%.2f ₼".format(o.paid_amount)
        // For example, 100.00 total and 40.00 paid gives 60.00 in red, while zero or an
        // overpayment shows green.
        val debt = o.total_amount - o.paid_amount
        b.tvDebt.text  = "%.2f ₼".format(debt)
        b.tvDebt.setTextColor(Color.parseColor(if (debt > 0) "#EF4444" else "#10B981"))

        // Unknown status codes show the raw code in neutral colours.
        val (st, bg, fg) = when (o.status) {
            "pending"   -> Triple("Gözləyir",   "#3D2E0D", "#F59E0B")
            "confirmed" -> Triple("Təsdiqləndi","#0D1F3D", "#4F6EF7")
            "delivered" -> Triple("Çatdırıldı", "#0D3D2E", "#10B981")
            "cancelled" -> Triple("Ləğv edildi","#3D0D0D", "#EF4444")
            else        -> Triple(o.status,     "#1E2335", "#8B95B0")
        }
        b.tvStatus.text = st
        b.tvStatus.setBackgroundColor(Color.parseColor(bg))
        b.tvStatus.setTextColor(Color.parseColor(fg))
        // These padding values are raw pixels, not dp.
        b.tvStatus.setPadding(24, 8, 24, 8)

        // Clearing first stops a reload after a status change from duplicating rows.
        b.llItems.removeAllViews()
        val ctx = requireContext()
        o.items.forEach { item ->
            val row = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(0,8,0,8)
            }
            row.addView(TextView(ctx).apply {
                // The quantity shows no decimals, so 2.5 is shown as 3.
                text = "${item.product_name}  ×%.0f  %s".format(item.quantity, item.unit)
                textSize = 13f
                setTextColor(Color.parseColor("#C8D0E8"))
                // Zero width with weight 1 lets the name fill the free space and pushes the price
                // to the end.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            })
            row.addView(TextView(ctx).apply {
                // The line total is quantity times unit price, for example 3 × 1.50 = 4.50.
                text = "%.2f ₼".format(item.quantity * item.unit_price)
                textSize = 13f
                setTextColor(Color.parseColor("#4F6EF7"))
                textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            })
            b.llItems.addView(row)
        }

        // Status düymələri — yalnız müəyyən statuslar üçün
        if (o.status == "pending") {
            // Pending orders can be confirmed or cancelled, and confirmed ones delivered or
            // cancelled.
            b.barActions.visibility = View.VISIBLE
            b.btnConfirm.visibility = View.VISIBLE
            b.btnDeliver.visibility = View.GONE
            b.btnCancel.visibility  = View.VISIBLE
        } else if (o.status == "confirmed") {
            b.barActions.visibility = View.VISIBLE
            b.btnConfirm.visibility = View.GONE
            b.btnDeliver.visibility = View.VISIBLE
            b.btnCancel.visibility  = View.VISIBLE
        } else {
            b.barActions.visibility = View.GONE
        }

        // Listeners are set again on every render and each uses the current orderId.
        b.btnConfirm.setOnClickListener { changeStatus("confirmed") }
        b.btnDeliver.setOnClickListener { changeStatus("delivered") }
        b.btnCancel.setOnClickListener  { changeStatus("cancelled") }
    }

    private fun changeStatus(status: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) { ApiClient.updateOrderStatus(orderId, status) }
            // Success refetches the whole order, so the status, buttons and amounts all come from
            // the server.
            if (ok) load()
            else Toast.makeText(context, "Xəta baş verdi", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() { super.onDestroyView(); _b = null }

    companion object {
        /**
         * Stores the id under "id", the key onViewCreated reads.
         */
        fun newInstance(id: String) = OrderDetailFragment().apply {
            arguments = Bundle().also { it.putString("id", id) }
        }
    }
}
