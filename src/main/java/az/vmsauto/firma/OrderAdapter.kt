/*
 * Shows the Order list passed in as RecyclerView rows, one row per entry, with amounts, remaining
 * debt, a coloured status badge and a shortened date. A tap on a row passes that order's id to
 * onClick, which does nothing by default.
 */
package az.vmsauto.firma

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import az.vmsauto.firma.databinding.ItemOrderBinding

class OrderAdapter(
    private val list: List<Order>,
    private val onClick: (orderId: String) -> Unit = {}
) : RecyclerView.Adapter<OrderAdapter.VH>() {

    inner class VH(val b: ItemOrderBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(ItemOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = list[position]
        holder.b.tvStoreName.text = item.store_name
        // The two-decimal format follows the device's default locale, so the decimal separator may
        // be a comma.
        holder.b.tvAmount.text    = "%.2f ₼".format(item.total_amount)
        holder.b.tvPaid.text      = "%.2f ₼".format(item.paid_amount)

        // Debt is total minus paid. For example, 100.00 total and 30.00 paid gives 70.00 in red,
        // while zero or overpaid debt shows green.
        val debt = item.total_amount - item.paid_amount
        holder.b.tvDebt.text = "%.2f ₼".format(debt)
        holder.b.tvDebt.setTextColor(
            if (debt > 0) android.graphics.Color.parseColor("#EF4444")
            else android.graphics.Color.parseColor("#10B981")
        )

        // Known status codes map to a label, badge background and text colour, and any other code
        // shows as raw text on neutral colours.
        val (statusText, statusBg, statusColor) = when (item.status) {
            "confirmed" -> Triple("Təsdiqləndi", "#0D1F3D", "#4F6EF7")
            "pending"   -> Triple("Gözləyir",    "#3D2E0D", "#F59E0B")
            "delivered" -> Triple("Çatdırıldı",  "#0D3D2E", "#10B981")
            "cancelled" -> Triple("Ləğv edildi", "#3D0D0D", "#EF4444")
            else        -> Triple(item.status,   "#1E2335", "#8B95B0")
        }
        holder.b.tvStatus.text = statusText
        holder.b.tvStatus.setBackgroundColor(android.graphics.Color.parseColor(statusBg))
        holder.b.tvStatus.setTextColor(android.graphics.Color.parseColor(statusColor))
        holder.b.tvStatus.setPadding(20, 8, 20, 8)

        // Shows only the first ten characters of created_at; a shorter string is shown whole.
        holder.b.tvDate.text = item.created_at.take(10)

        // The listener is reset on every bind, so a recycled row reports its current order's id.
        holder.b.root.setOnClickListener { onClick(item.id) }
    }
}
