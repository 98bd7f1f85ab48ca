/*
 * Binds each Delivery to a card showing the store, an optional address and a status label, with
 * action buttons only for pending and in-transit deliveries. Taps are forwarded through onAction
 * with the delivery id and next status, and through onNavigate with the store coordinates. The
 * owner decides what happens after either. Every branch sets visibility explicitly because
 * recycled holders keep state from earlier items.
 */
package az.vmsauto.firma

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import az.vmsauto.firma.databinding.ItemDeliveryBinding

class DeliveryAdapter(
    private val list: List<Delivery>,
    private val onAction: (String, String) -> Unit,
    private val onNavigate: (Double, Double) -> Unit
) : RecyclerView.Adapter<DeliveryAdapter.VH>() {

    inner class VH(val b: ItemDeliveryBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(p: ViewGroup, t: Int) =
        VH(ItemDeliveryBinding.inflate(LayoutInflater.from(p.context), p, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(h: VH, pos: Int) {
        val d = list[pos]
        h.b.tvStoreName.text = d.store_name
        // A null or empty address hides the row entirely.
        if (!d.address.isNullOrEmpty()) {
            h.b.tvAddress.text = "📍 ${d.address}"
            h.b.tvAddress.visibility = View.VISIBLE
        } else {
            h.b.tvAddress.visibility = View.GONE
        }

        // Any status other than the three listed, including an empty one, falls to the else label.
        val (statusText, bg, fg) = when (d.status) {
            "pending"    -> Triple("Gözləyir",   "#3D2E0D", "#F59E0B")
            "in_transit" -> Triple("Yoldadır",   "#0D1F3D", "#4F6EF7")
            "delivered"  -> Triple("Çatdırıldı", "#0D3D2E", "#10B981")
            else         -> Triple("Uğursuz",    "#3D0D0D", "#EF4444")
        }
        h.b.tvStatus.text = statusText
        h.b.tvStatus.setBackgroundColor(Color.parseColor(bg))
        h.b.tvStatus.setTextColor(Color.parseColor(fg))
        // setPadding takes raw pixels, so this spacing does not scale with screen density.
        h.b.tvStatus.setPadding(20, 8, 20, 8)

        // Yalnız aktiv çatdırılma statuslarında button göstər
        if (d.status == "pending" || d.status == "in_transit") {
            h.b.btnContainer.visibility = View.VISIBLE

            // Ana action button
            if (d.status == "pending") {
                h.b.btnAction.text = "🚚  Yola çıxart"
                h.b.btnAction.setBackgroundColor(Color.parseColor("#4F6EF7"))
                // The adapter never modifies list, so the new status appears only when the owner
                // rebinds with fresh data.
                h.b.btnAction.setOnClickListener { onAction(d.id, "in_transit") }
            } else {
                h.b.btnAction.text = "✓  Çatdırıldı"
                h.b.btnAction.setBackgroundColor(Color.parseColor("#10B981"))
                h.b.btnAction.setOnClickListener { onAction(d.id, "delivered") }
            }

            // Naviqasiya düyməsi — koordinat varsa göstər
            if (d.store_latitude != null && d.store_longitude != null) {
                h.b.btnNavigate.visibility = View.VISIBLE
                h.b.btnNavigate.setOnClickListener {
                    // Both coordinates are smart-cast to non-null here, since the if above checked
                    // them on this immutable delivery.
                    onNavigate(d.store_latitude, d.store_longitude)
                }
            } else {
                // Hidden explicitly because a recycled holder may still show the button from a
                // previous item.
                h.b.btnNavigate.visibility = View.GONE
            }
        } else {
            // delivered / failed — hər iki button gizlənsin
            h.b.btnContainer.visibility = View.GONE
        }
    }
}
