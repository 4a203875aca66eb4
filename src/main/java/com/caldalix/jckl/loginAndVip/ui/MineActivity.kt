/*
 * Profile and settings screen that shows a user header from AccountManager and a list of entries
 * identified by mipmap resource ids. Item clicks dispatch on the resource id stored at the clicked
 * position, not on the position itself. The ad-personalization entry exists only when
 * AdPreferences offers the switch, and each click flips both the stored preference and the entry's
 * icon. A main-looper Handler runs every 3000 ms and refreshes adapter items through
 * RefreshManager once the online-server entry has set needsRefresh. onDestroy stops that loop, and
 * UserEvent messages re-render the header.
 */
package com.caldalix.jckl.loginAndVip.ui

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.caldalix.jckl.R.id
import com.caldalix.jckl.R
import com.caldalix.jckl.account.AccountManager
import com.caldalix.jckl.activity.AboutUsActivity
import com.caldalix.jckl.activity.PrivacyActivity
import com.caldalix.jckl.activity.UserInfoCollectActivity
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.ad.AdPreferences
import com.caldalix.jckl.adapter.LoginMineAdapter
import com.caldalix.jckl.refresh.RefreshManager
import com.caldalix.jckl.entity.event.UserEvent
import com.caldalix.jckl.util.click.ViewClickTimeTag
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

// Runs the block on click unless the same view was clicked less than [time] ms ago; checkable views always pass
private inline fun <T : View> T.singleClick(time: Long = 200, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // The timestamp is stored only when the block runs. With time 200, clicks at 1000, 1150
        // and 1250 go: 1000 runs, 1150 is dropped (150 ms), 1250 runs (250 ms after 1000).
        if (currentTimeMillis - ViewClickTimeTag.getLastClickTime(this) > time || this is Checkable) {
            ViewClickTimeTag.setLastClickTime(this, currentTimeMillis)
            block(this)
        }
    }
}

/**
 * 我的
 */
class MineActivity : AdActivity() {
    /**
     * Assigned in init; the Handler checks isInitialized before touching it.
     */
    private lateinit var mAdapter: LoginMineAdapter
    /**
     * Set to true only by the online-server entry while logged in, and never reset here, so every
     * later tick refreshes.
     */
    private var needsRefresh = false

    override fun getLayoutId(): Int = R.layout.login_mine

    override fun init() {
        findViewById<QMUITopBarLayout>(id.topBar)
            .addLeftBackImageButton()
            .singleClick {
                finish()
            }
        // The header is filled before the list is built.
        refreshUserInfo()
        findViewById<ConstraintLayout>(id.viewUserInfo).singleClick {
            openPersonalPage()
        }
        findViewById<TextView>(id.ivVip).singleClick {
            openVipCenter()
        }
        // Resource ids double as item identity, so they must stay distinct and match the cases in
        // the click handler below.
        val mineArr = arrayListOf(
            R.mipmap.login_mine_personal,
            R.mipmap.icon_set_about_us,
            R.mipmap.icon_set_online_server,
            R.mipmap.icon_set_privacy_policy,
            R.mipmap.icon_set_policy_sdk_list,
            R.mipmap.icon_set_policy_user_info,
            R.mipmap.icon_set_user_agreement
        )
        // The toggle entry is appended last, and only when the switch is offered; its starting
        // icon reflects the current stored preference.
        val state = AdPreferences.isSwitchOffered()
        if (state) {
            if (AdPreferences.isPersonalized()) {
                mineArr.add(R.mipmap.icon_set_notice_open)
            } else {
                mineArr.add(R.mipmap.icon_set_notice_close)
            }
        }

        //数据初始化
        mAdapter = LoginMineAdapter(mineArr)
        // Matching on getItem(position) keeps the dispatch correct if entries are reordered or the
        // toggle entry is absent.
        mAdapter.setOnItemClickListener { _, _, position ->
            when (mAdapter.getItem(position)) {
                R.mipmap.login_mine_personal -> {
                    //个人中心
                    openPersonalPage()
                }

                R.mipmap.icon_set_about_us -> {
                    startActivity<AboutUsActivity>()
                }

                R.mipmap.icon_set_online_server -> {
                    // When logged in, this marks RefreshManager dirty and turns on refreshing in
                    // the polling Handler; otherwise it opens login with isBuy false.
                    if (AccountManager.getInstance().isLogin()) {
                        RefreshManager.getInstance().markDirty()
                        needsRefresh = true
                    } else {
                        LoginPasswordActivity.start(mContext, false)
                    }
                }

                R.mipmap.icon_set_privacy_policy -> {
                    PrivacyActivity.start(mContext, 0)
                }

                R.mipmap.icon_set_policy_sdk_list -> {
                    PrivacyActivity.start(mContext, 3)
                }

                R.mipmap.icon_set_policy_user_info -> {
                    UserInfoCollectActivity.start(mContext)
                }

                R.mipmap.icon_set_user_agreement -> {
                    PrivacyActivity.start(mContext, 1)
                }

                R.mipmap.icon_set_notice_open,R.mipmap.icon_set_notice_close -> {
                    // The branch reads the stored preference, not the icon; the list and
                    // AdPreferences stay in step because both are updated together here.
                    if (AdPreferences.isPersonalized()) {
                        mAdapter.setData(position, R.mipmap.icon_set_notice_close)
                        AdPreferences.setPersonalized(false)
                        Toast.makeText(
                            this,
                            "个性化推荐已关闭",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        mAdapter.setData(position, R.mipmap.icon_set_notice_open)
                        AdPreferences.setPersonalized(true)
                        Toast.makeText(
                            this,
                            "个性化推荐已开启",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
        findViewById<RecyclerView>(id.recycler_mine).layoutManager =
            LinearLayoutManager(this)
        (findViewById<RecyclerView>(id.recycler_mine).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        findViewById<RecyclerView>(id.recycler_mine).adapter = mAdapter
        // Starts the polling loop only after mAdapter is assigned above.
        refreshHandler.scheduleRefresh()
    }

    //打开用户界面
    private fun openPersonalPage() {
        if (AccountManager.getInstance().isLogin()) {
            //用户界面
            startActivity<UserActivity>()
        } else {
            //登录界面
            LoginPasswordActivity.start(this, false)
        }
    }

    //打开会员中心
    private fun openVipCenter() {
        if (AccountManager.getInstance().isLogin()) {
            // Logged-out users go to login with isBuy true instead of the VIP center.
            VipCenterActivity.LAUNCHER.launchVip(mContext)
        } else {
            LoginPasswordActivity.start(this, true)
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and may update the adapter.
     * The property is initialized at construction, before init calls scheduleRefresh.
     */
    private val refreshHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (needsRefresh && ::mAdapter.isInitialized) {
                RefreshManager.getInstance().refreshAll { position ->
                    mAdapter.refreshItem(position)
                }
            }
            // Reschedules on every message, whether or not a refresh ran, so polling continues
            // every 3000 ms until onDestroy removes the pending message.
            scheduleRefresh()
        }

        fun scheduleRefresh(): Boolean {
            // Returns whether the message was queued; the shown callers ignore the result.
            return sendEmptyMessageDelayed(0x102, 3000)
        }

    }

    override fun onDestroy() {
        // A null token removes every pending message, so the self-rescheduling loop stops before
        // the activity is torn down.
        refreshHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    //用户信息刷新
    private fun refreshUserInfo() {
        if (AccountManager.getInstance().isLogin()) {
            val user = AccountManager.getInstance().user
            findViewById<QMUIRadiusImageView2>(id.ivHead).setImageResource(R.mipmap.ic_launcher)
            // Only loginType "1" shows the username; any other value, including null, shows the
            // nickname.
            if ("1" == user.loginType) {
                findViewById<TextView>(id.tvPersonal).text = user.username
            } else {
                findViewById<TextView>(id.tvPersonal).text = user.nickName
            }
            // VIP users get all three texts set; the non-VIP and logged-out branches leave
            // tvVipDesc and the ivVip text as they were.
            if (AccountManager.getInstance().isVip()) {
                findViewById<TextView>(id.tvDesc).text =
                    AccountManager.getInstance().description
                findViewById<TextView>(id.tvVipDesc).text =
                    AccountManager.getInstance().vipDescription
                findViewById<TextView>(id.ivVip).text = "会员中心"
            } else {
                findViewById<TextView>(id.tvDesc).text = "开通会员，尊享特权"
            }
        } else {
            findViewById<QMUIRadiusImageView2>(id.ivHead).setImageResource(R.mipmap.login_default_head)
            findViewById<TextView>(id.tvPersonal).text = "点我登录"
            findViewById<TextView>(id.tvDesc).text = "点击登录，享受更多服务"
        }
    }

    /**
     * 事件订阅
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        // Re-reads all header state from AccountManager rather than from the event.
        refreshUserInfo()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) = context.startActivity(Intent(context, MineActivity::class.java))
    }
}
