/*
 * Runs the VIP purchase screen: it shows the plan list, prices, the sale and coupon countdowns,
 * and sends buy, coupon and exit actions to the base VIP activity. Data comes in from the base
 * class through onDataEvent (10001 for the sale info, 10002 for the goods list) and
 * updateCouponView. Each handler redraws the views it affects from getters such as getSaleInfo,
 * getSelectedGoods and getCoupon. initViews must run before any data event, because it creates the
 * adapters that the 10002 handler uses. Both countdown timers are started from these events and
 * cancelled in onDestroy.
 */
package com.caldalix.jckl.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ad.banner.AdConfig

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.caldalix.jckl.R
import com.caldalix.jckl.account.AccountManager
import com.caldalix.jckl.activity.PrivacyActivity
import com.caldalix.jckl.adapter.VipContentAdapter
import com.caldalix.jckl.adapter.VipPriceConfigAdapter
import com.caldalix.jckl.dialog.BuyExitCouponTipsDialog
import com.caldalix.jckl.dialog.BuyExitTipsDialog
import com.caldalix.jckl.dialog.BuyProtocolTipDialog
import com.caldalix.jckl.loginAndVip.model.CouponModel
import com.caldalix.jckl.loginAndVip.model.VipGoodsModel
import com.caldalix.jckl.util.SpanUtils
import app.ui.network.util.ClickThrottle
import com.caldalix.jckl.view.countdowntime.CountDownTimerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity

class VipCenterActivity : BaseVipActivity() {

    /**
     * Set in initConfigList during initViews. Reading it earlier, such as in a 10002 event that
     * arrives first, throws UninitializedPropertyAccessException.
     */
    private lateinit var mVipConfigAdapter: VipPriceConfigAdapter
    private lateinit var mVipContentAdapter: VipContentAdapter

    /**
     * The property would otherwise compile to a JVM getter getTopBar(), which clashes with the
     * getTopBar() override below. Renaming the JVM getter lets both exist.
     */
    @get:JvmName("topBarLayout")
    private val topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)
    /**
     * Like every view property here, this is a getter that calls findViewById on each read.
     * Nothing is cached, so the views are only valid once the layout is set.
     */
    private val viewCountDown: View get() = findViewById(R.id.viewCountDown)
    private val ivVipBanner: ImageView get() = findViewById(R.id.ivVipBanner)
    private val ivTopBackground: ImageView get() = findViewById(R.id.ivTopBackground)
    private val viewTimeTip: View get() = findViewById(R.id.viewTimeTip)
    private val tvTotalPrice: TextView get() = findViewById(R.id.tvTotalPrice)
    private val tvOriginPrice: TextView get() = findViewById(R.id.tvOriginPrice)
    private val tvActivityTitle: TextView get() = findViewById(R.id.tvActivityTitle)
    private val tvCouponDesc: TextView get() = findViewById(R.id.tvCouponDesc)
    private val tvCouponTimeTip: TextView get() = findViewById(R.id.tvCouponTimeTip)
    private val downTimeView: CountDownTimerView get() = findViewById(R.id.downTimeView)
    private val downTimeViewTip: CountDownTimerView get() = findViewById(R.id.downTimeViewTip)
    private val buyKnowCheck: CheckBox get() = findViewById(R.id.buyKnowCheck)
    private val rbAlipay: RadioButton get() = findViewById(R.id.rbAlipay)
    private val rbWechat: RadioButton get() = findViewById(R.id.rbWechat)
    private val rvVipConfig: RecyclerView get() = findViewById(R.id.rvVipConfig)
    private val rvVipContent: RecyclerView get() = findViewById(R.id.rvVipContent)
    private val viewCoupon: View get() = findViewById(R.id.viewCoupon)
    private val openVip: View get() = findViewById(R.id.openVip)
    private val buyKnow: View get() = findViewById(R.id.buyKnow)

    /**
     * When hiding, the coupon time tip is hidden as well. When showing, the tip's visibility is
     * left unchanged, because the coupon flow controls it separately.
     */
    private fun updateCountDownVisibility(showCountdown: Boolean) {
        viewCountDown.visibility = if (showCountdown) View.VISIBLE else View.GONE
        ivVipBanner.visibility   = if (showCountdown) View.VISIBLE else View.GONE
        if (!showCountdown) {
            viewTimeTip.visibility = if (showCountdown) View.VISIBLE else View.GONE
        }
    }

    /**
     * Shows the undiscounted selected price, hides the coupon time tip and stops its timer. Used
     * whenever there is no usable coupon to apply.
     */
    private fun resetPrice() {
        val price = getSelectedProductPrice()
        tvTotalPrice.text = buildPriceSpan(price.toString())
        viewTimeTip.visibility = View.GONE
        downTimeViewTip.cancelDownTimer()
    }

    /**
     * Picks one of three displays. With a coupon that getCoupon returns and isCouponEnabled
     * allows, the coupon text is shown in red. Otherwise a non-empty price such as "199" is shown
     * as "原价¥199", in gray and struck through. Otherwise the view is hidden. The coupon branch
     * reads the coupon and ignores price.
     */
    @SuppressLint("SetTextI18n")
    private fun showOriginPrice(price: String?) {
        if (null != getCoupon() && isCouponEnabled()) {
            tvOriginPrice.text = "优惠券：" + getCoupon()?.retContent
            tvOriginPrice.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.red_FF4A4B
                )
            )
            // The same TextView switches between modes, so the strike-through flag left by an
            // earlier original-price display has to be cleared here.
            tvOriginPrice.paintFlags = tvOriginPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            tvOriginPrice.visibility = View.VISIBLE
        } else if (!TextUtils.isEmpty(price)) {
            tvOriginPrice.text = "原价¥$price"
            tvOriginPrice.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.gray_95
                )
            )
            tvOriginPrice.paintFlags = tvOriginPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            tvOriginPrice.visibility = View.VISIBLE
        } else {
            tvOriginPrice.visibility = View.GONE
        }
    }

    /**
     * Builds two clickable segments. Tapping the lead-in text toggles the agreement checkbox.
     * Tapping the bracketed title opens PrivacyActivity with 2, the same page the buyKnow view
     * opens.
     */
    private fun setupProtocolText() {
        SpanUtils().apply {
            append("我已阅读并同意")
            // Each click span is paired with updateDrawState so the segment keeps its own color
            // instead of the default link styling.
            setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    buyKnowCheck.isChecked = !buyKnowCheck.isChecked
                }
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(mContext, R.color.gray_95)
                }
            })
            append("《购买协议》")
            setForegroundColor(ContextCompat.getColor(mContext, R.color.orange_ECAB5E))
            setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    PrivacyActivity.start(mContext, 2)
                }
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(mContext, R.color.orange_ECAB5E)
                    ds.isUnderlineText = false
                }
            })
        }
    }

    /**
     * The sale timer is cancelled before being set up again, so repeated 10001 events re-arm it
     * from the new remaining time. When it finishes, both the VIP data and the coupon data are
     * reloaded.
     */
    private fun startCountDown(remainderTime: Long, timerView: CountDownTimerView) {
        downTimeView.cancelDownTimer()
        timerView.setDownTime(remainderTime)
        timerView.setDownTimerListener {
            refreshVipData()
            refreshCouponData()
        }
        timerView.startDownTimer()
    }

    /**
     * Runs only when all three hold: the coupon's remaining time is positive, coupons are enabled,
     * and the coupon has a start time above zero. The passed-in remaining time only gates the
     * start. The duration actually used is recomputed by getRemainderTime from the coupon's
     * downTimeMills and start time.
     */
    private fun startCouponCountDown(couponRemainTimeMills: Long, timerView: CountDownTimerView) {
        if (couponRemainTimeMills > 0 && isCouponEnabled() && (getCoupon()?.couponStartTime ?: 0L) > 0L) {
            downTimeViewTip.cancelDownTimer()
            val couponRemainderTime = getRemainderTime(
                getCoupon()?.downTimeMills ?: 0L,
                2,
                getCoupon()?.couponStartTime ?: 0L
            )
            timerView.setDownTime(couponRemainderTime)
            // When the coupon timer expires, control passes to onActivityTimeExpired instead of
            // reloading data as the sale timer does.
            timerView.setDownTimerListener { onActivityTimeExpired() }
            timerView.startDownTimer()
        }
    }

    /**
     * Checks run in order and stop at the first failure: a fast repeat click, a permanent VIP
     * whose vipLevel is "0", no payment method chosen, and an empty price. Only after these does
     * the protocol agreement decide between paying at once and asking first.
     */
    private fun buyVip(price: String?, vipGoodsModel: VipGoodsModel?) {
        if (ClickThrottle.isFastClick()) return
        if (AccountManager.getInstance().isPermanentVip() && "0" == AccountManager.getInstance().vipLevel) {
            showWarning(topBar, "您已经是永久会员了")
            return
        }
        if (!rbAlipay.isChecked && !rbWechat.isChecked) {
            showWarning(topBar, "请选择支付方式")
            return
        }
        if (price.isNullOrEmpty()) {
            showErrorMessage("会员数据加载失败")
            return
        }
        if (buyKnowCheck.isChecked) {
            // The flag passed is true for WeChat. Any other case reaching this line has Alipay
            // checked, because the earlier check required one of the two.
            startPay(rbWechat.isChecked, vipGoodsModel)
            return
        }
        // Agreeing in the dialog ticks the checkbox before paying, so a later purchase skips the
        // dialog.
        BuyProtocolTipDialog.showDialog(mContext, object : BuyProtocolTipDialog.TipListener {
            override fun doBuy() {
                buyKnowCheck.isChecked = true
                startPay(rbWechat.isChecked, vipGoodsModel)
            }
        })
    }

    private fun initConfigList() {
        mVipConfigAdapter = VipPriceConfigAdapter()
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rvVipConfig.layoutManager = manager
        rvVipConfig.adapter = mVipConfigAdapter
        // Selecting a plan updates the checked row and the selected goods, then redraws the total
        // and original price from that goods before handing off to onVipListLoaded.
        mVipConfigAdapter.setOnItemClickListener { _, _, position ->
            mVipConfigAdapter.setCheckedPosition(position)
            setSelectedGoods(mVipConfigAdapter.getItem(position) as VipGoodsModel)
            tvTotalPrice.text = buildPriceSpan(getSelectedGoods()?.productPrice ?: "")
            showOriginPrice(getSelectedGoods()?.productOriginalPrice ?: "")
            onVipListLoaded()
        }
    }

    private fun initContentList() {
        mVipContentAdapter = VipContentAdapter()
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rvVipContent.layoutManager = manager
        rvVipContent.adapter = mVipContentAdapter
        // The content strip holds a single fixed image resource.
        val list = mutableListOf<Int>()
        list.add(R.mipmap.icon_vip_content1)
        mVipContentAdapter.setNewData(list)
    }

    @SuppressLint("SetTextI18n")
    override fun onDataEvent(event: Int) {
        when (event) {
            10001 -> {
                // A sale time of zero or less hides the countdown and banner and returns early. No
                // images are loaded and the title is not set.
                if (getSaleInfo().downTimeMills <= 0L) {
                    updateCountDownVisibility(false)
                    return
                }
                updateCountDownVisibility(true)
                val remainderTime = getRemainderTime(getSaleInfo().downTimeMills, 1)
                val couponRemainTimeMills = getCoupon()?.downTimeMills ?: 0L
                startCountDown(remainderTime, downTimeView)
                startCouponCountDown(couponRemainTimeMills, downTimeViewTip)

                // The placeholder and error images are the same, so a missing or failed URL still
                // leaves the default banner and background.
                Glide.with(this)
                    .load(getSaleInfo().saleBanner)
                    .placeholder(R.mipmap.bg_banner1).error(R.mipmap.bg_banner1)
                    .into(ivVipBanner)

                Glide.with(this)
                    .load(getSaleInfo().backgroundUrl)
                    .placeholder(R.mipmap.bg_vip).error(R.mipmap.bg_vip)
                    .into(ivTopBackground)

                // The countdown area's background is replaced only when the bitmap loads. The
                // SimpleTarget has no failure callback here, so on error the background keeps its
                // current value.
                Glide.with(mContext).asBitmap()
                    .error(R.mipmap.bg_red_solid)
                    .load(getSaleInfo().imageUrl)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            val bd = BitmapDrawable(resources, resource)
                            viewCountDown.background = bd
                        }
                    })

                // The activity name is shown with a trailing full-width colon, ahead of the
                // countdown.
                tvActivityTitle.text = "${getSaleInfo().activeName}："
                showOriginPrice(getSelectedGoods()?.productOriginalPrice ?: "")
            }

            10002 -> {
                mVipConfigAdapter.setNewData(getVipGoodsList())
                // Every item with isSelect == 1 calls setCheckedPosition in turn. If several are
                // flagged, the last one is applied last.
                getVipGoodsList().forEachIndexed { index, vipGoodsModel ->
                    if (vipGoodsModel.isSelect == 1) {
                        mVipConfigAdapter.setCheckedPosition(index)
                    }
                }
                showOriginPrice(getSelectedGoods()?.productOriginalPrice ?: "")
            }
        }
    }

    override fun onStatusEvent(event: Int) {
        when (event) {
            10001 -> {
                updateCountDownVisibility(false)
            }
        }
    }

    /**
     * Three cases depend on the coupon. With no coupon, the row is hidden. A coupon whose start
     * time is 0 or less has not been claimed, so the row shows either a no-coupon text or a claim
     * prompt, depending on AdConfig.adEnabled. A started coupon shows the discounted price and its
     * countdown.
     */
    @SuppressLint("SetTextI18n")
    override fun updateCouponView(couponData: CouponModel?) {
        if (couponData == null) {
            viewCoupon.visibility = View.GONE
            tvCouponDesc.text = "${getSelectedGoods()?.accName}暂无优惠券"
            // The tag marks whether tapping viewCoupon may claim. vipBtnClick ignores the tap when
            // the tag is 1 and claims when it is 0.
            tvCouponDesc.tag = 1
            resetPrice()
        } else if (couponData.couponStartTime <= 0L) {
            viewCoupon.visibility = View.VISIBLE
            if (AdConfig.adEnabled) {
                tvCouponDesc.text = "${getSelectedGoods()?.accName}暂无优惠券"
                tvCouponDesc.tag = 1
            } else {
                tvCouponDesc.text = "点击领取优惠劵，最高享0元购"
                tvCouponDesc.tag = 0
            }
            resetPrice()
        } else {
            viewCoupon.visibility = View.VISIBLE
            tvCouponDesc.text    = "${couponData.vipValueByValue}优惠券立减${couponData.price}"
            tvCouponDesc.tag     = 1
            // The total becomes the price returned by getDiscountedPrice for the selected goods.
            // The coupon countdown and tip text are refreshed with it.
            val discountedPrice = getDiscountedPrice(getSelectedProductPrice() ?: "")
            tvTotalPrice.text = buildPriceSpan(discountedPrice)
            viewTimeTip.visibility = View.VISIBLE
            val couponRemainTimeMills = getCoupon()?.downTimeMills ?: 0L
            startCouponCountDown(couponRemainTimeMills, downTimeViewTip)
            if (getSelectedGoods() != null && !TextUtils.isEmpty(couponData.retContent)) {
                tvCouponTimeTip.text = couponData.retContent
            } else {
                tvCouponTimeTip.text = "距离优惠结束仅剩"
            }
        }
        // Runs in every branch, so the original-price line always matches the coupon state just
        // applied.
        showOriginPrice(getSelectedGoods()?.productOriginalPrice ?: "")
    }

    override fun getPageType(): Int = BasePayActivity.PageTypeEnum.PAGE_TYPE_VIP.type

    override fun onDestroy() {
        // Both timers are stopped before the activity is torn down.
        downTimeView?.cancelDownTimer()
        downTimeViewTip?.cancelDownTimer()
        super.onDestroy()
    }

    override fun getTopBar(): View = topBar

    /**
     * A permanent VIP leaves at once. Anyone else sees a dialog first: the coupon offer when the
     * VIP data has coupons, otherwise a plain exit prompt. Only the dialog's close callback
     * actually exits.
     */
    override fun onExitRequested() {
        if (!AccountManager.getInstance().isPermanentVip()) {
            if (!getVipData().couponList.isNullOrEmpty()) {
                // The sale timer's current time is passed to the dialog. Choosing to buy there
                // claims the coupon and keeps the user on this screen.
                BuyExitCouponTipsDialog.showDialog(
                    mContext,
                    getVipData(),
                    downTimeView.currentMills,
                    object : BuyExitCouponTipsDialog.VipTipListener {
                        override fun doBuy() {
                            showTip(topBar, "优惠券已领取")
                            receiveCoupon()
                        }
                        override fun doClose() {
                            super@VipCenterActivity.onExitRequested()
                        }
                    })
            } else {
                BuyExitTipsDialog.showVipDialog(mContext, object : BuyExitTipsDialog.VipTipListener {
                    override fun doClose() {
                        super@VipCenterActivity.onExitRequested()
                    }
                })
            }
        } else {
            super.onExitRequested()
        }
    }

    /**
     * One handler serves several views, told apart by identity. The open button buys the selected
     * plan, the banner buys the first plan, and the other two views open the protocol page or
     * claim the coupon.
     */
    @SuppressLint("SetTextI18n")
    fun vipBtnClick(view: View) {
        if (view == openVip) {
            buyVip(getSelectedProductPrice(), getSelectedGoods())
        } else if (view == ivVipBanner) {
            // The banner buys only when the sale's activeType is 3. Otherwise the tap does
            // nothing.
            if (getSaleInfo().activeType != 3) return
            if (getVipGoodsList().isEmpty() || getVipGoodsList().size <= 0) {
                showWarning(topBar, "会员数据加载失败")
                return
            }
            buyVip(getVipGoodsList()[0].productPrice, getVipGoodsList()[0])
        } else if (view == buyKnow) {
            PrivacyActivity.start(this, 2)
        } else if (view == viewCoupon) {
            if (ClickThrottle.isFastClick()) return
            // A tag of 1, set by updateCouponView for the no-coupon and already-started cases,
            // blocks claiming.
            if (tvCouponDesc.tag == 1) return
            showTip(topBar, "优惠券已领取")
            receiveCoupon()
        }
    }

    override fun initViews() {
        // The base setup runs first. The back button then goes through onExitRequested, so the
        // exit dialogs also appear when leaving by the top bar.
        super.initViews()
        topBar.setTitle("会员中心").setTextColor(Color.parseColor("#000000"))
        topBar.addLeftBackImageButton().setOnClickListener { onExitRequested() }
        // An alpha of 0 makes the top bar transparent, so the top background image shows through.
        topBar.setBackgroundAlpha(0)
        initConfigList()
        initContentList()
        updatePayOptions(rbWechat, rbAlipay)
        setupProtocolText()
    }

    override fun getLayoutId(): Int = R.layout.activity_vip_center

    companion object LAUNCHER {

        // Opens the VIP center when logged in, otherwise the login page first
        @JvmStatic
        fun start(context: Context) {
            // Users who are not logged in are sent to LoginPasswordActivity with true instead of
            // to this screen.
            if (AccountManager.getInstance().isLoggedIn()) {
                context.startActivity<VipCenterActivity>()
            } else {
                LoginPasswordActivity.start(context, true)
            }
        }

        /** Opens the VIP centre, asking for login first. */
        @JvmStatic
        fun launchVip(context: Context) = start(context)
    }
}
