/*
 * Drives a RecyclerView from a list of arbitrary models. Each model's class picks an ItemBinding,
 * whose layout id doubles as the view type, so creating a holder just inflates that layout. Click
 * handlers are attached per id when a holder is created and get the holder's position at tap time.
 * RecyclerSetup.setup runs the configuration block before attaching the adapter, so types and
 * clicks exist before the first holder is made.
 */
package recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/** What shows one kind of model: its item layout and how the model fills it. */
interface ItemBinding<T> {
    val layout: Int
    fun bind(view: View, model: T)
}

/** Shows each model in the layout that its class, or an interface it implements, is mapped to. */
class BindingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Public and mutable: handlers edit the models in place, and setModels replaces the whole
     * list.
     */
    val items = mutableListOf<Any>()
    /**
     * Insertion-ordered, so the fallback lookup below takes the earliest registered type that the
     * model is an instance of.
     */
    private val types = mutableMapOf<Class<*>, ItemBinding<*>>()
    /**
     * Read only in onCreateViewHolder, so a handler added after a holder exists never reaches that
     * holder.
     */
    private val clicks = mutableListOf<Pair<IntArray, (view: View, position: Int) -> Unit>>()

    fun typeMap() = types

    fun addInterfaceType(type: Class<*>, binding: ItemBinding<*>) = types.put(type, binding)

    fun onClick(ids: IntArray, handler: (view: View, position: Int) -> Unit) = clicks.add(ids to handler)

    fun setModels(list: List<Any>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * An exact class match wins; otherwise the first matching entry is used, and a model with no
     * match makes first throw NoSuchElementException.
     */
    @Suppress("UNCHECKED_CAST")
    private fun bindingOf(model: Any) =
        (types[model.javaClass] ?: types.entries.first { it.key.isInstance(model) }.value) as ItemBinding<Any>

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = bindingOf(items[position]).layout

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val holder = object : RecyclerView.ViewHolder(view) {}
        for ((ids, handler) in clicks) for (id in ids) {
            // An id missing from this layout is skipped. The position is read at tap time, so
            // recycled holders report their current item.
            view.findViewById<View>(id)?.setOnClickListener { handler(it, holder.bindingAdapterPosition) }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bindingOf(items[position]).bind(holder.itemView, items[position])
}

object RecyclerSetup {
    /**
     * The block configures the adapter before it is attached.
     */
    fun setup(recyclerView: RecyclerView, block: BindingAdapter.() -> Unit) =
        BindingAdapter().apply(block).also { recyclerView.adapter = it }
}
