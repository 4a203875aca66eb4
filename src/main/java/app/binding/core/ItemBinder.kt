/*
 * Contract for binding items of type T into view holders, with a per-item selection check.
 */
package app.binding.core

/**
 * desc  :   数据绑定辅助类
 */
interface ItemBinder<T> {
    val itemCount: Int

    fun bindView(holder: ItemViewHolder, target: T, position: Int)

    fun bindItem(holder: ItemViewHolder, target: T, position: Int, payloads: List<Any>)

    fun canSelect(target: T, position: Int): Boolean
}
