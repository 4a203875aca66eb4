/*
 * Binds a list of icon resource ids to personal-centre rows; each id is both the row's image and,
 * through title(), the key for its text.
 */
package com.caldalix.jckl.adapter

import com.caldalix.jckl.R
import com.caldalix.jckl.refresh.RefreshManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The personal centre's rows, one per icon. */
class LoginMineAdapter(data: ArrayList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.login_item_mine, data) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_icon, item).setText(R.id.tv_title, title(item))
    }

    fun refreshItem(position: Int) {
        // RefreshManager.ALL redraws every row; any other value is taken as a single row position.
        if (position == RefreshManager.ALL) notifyDataSetChanged() else notifyItemChanged(position)
    }

    /**
     * Maps each known icon to its row title; an icon not listed here gets the
     * personalised-recommendation title.
     */
    private fun title(icon: Int): String = when (icon) {
        R.mipmap.login_mine_personal -> "个人中心"
        R.mipmap.icon_set_about_us -> "关于我们"
        R.mipmap.icon_set_online_server -> "在线客服"
        R.mipmap.icon_set_privacy_policy -> "隐私政策"
        R.mipmap.icon_set_policy_sdk_list -> "第三方SDK列表"
        R.mipmap.icon_set_policy_user_info -> "个人信息收集清单"
        R.mipmap.icon_set_user_agreement -> "用户协议"
        else -> "个性化推荐"
    }
}
