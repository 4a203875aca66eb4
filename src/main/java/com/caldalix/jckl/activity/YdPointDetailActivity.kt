/*
 * Shows the details of one spot, fetched by its id. init sets up the top bar and calls loadSpot,
 * which parses the response on the main thread and passes its object to bindSpot. bindSpot fills
 * an image banner with a page counter, and fills the month, road, description, address and
 * spot-type text. When both coordinates are present, bindSpot shows the weather row and
 * loadWeather fills in the weather and temperature; otherwise the row is hidden. Views are looked
 * up through getters, so they can only be used after the layout from getLayoutId is in place.
 */
package com.caldalix.jckl.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.ui.common.adapter.BannerAdapter
import com.caldalix.jckl.util.click.throttleClick
import com.caldalix.jckl.R
import com.caldalix.jckl.base.BaseActivity
import com.caldalix.jckl.entity.WeatherResp
import com.caldalix.jckl.entity.YdResult
import com.caldalix.jckl.entity.YdResultModel
import com.youth.banner.listener.OnPageChangeListener
import android.widget.LinearLayout
import android.widget.TextView
import com.caldalix.jckl.entity.ImageInfo
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.youth.banner.Banner
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import network.http.request.HttpClient

class YdPointDetailActivity : BaseActivity() {

    /**
     * Each of these getters calls findViewById on every read, so every access searches the view
     * tree again.
     */
    private val topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)
    private val banner: Banner<ImageInfo, BannerAdapter> get() = findViewById(R.id.banner)
    private val banner_page_tv: TextView get() = findViewById(R.id.banner_page_tv)
    private val name_tv: TextView get() = findViewById(R.id.name_tv)
    private val yf_tv: TextView get() = findViewById(R.id.yf_tv)
    private val luk_info_tv: TextView get() = findViewById(R.id.luk_info_tv)
    private val des_tv: TextView get() = findViewById(R.id.des_tv)
    private val address_tv: TextView get() = findViewById(R.id.address_tv)
    private val yd_ty_tv: TextView get() = findViewById(R.id.yd_ty_tv)
    private val weather_ll: LinearLayout get() = findViewById(R.id.weather_ll)
    private val weather: TextView get() = findViewById(R.id.weather)
    private val temp_tv: TextView get() = findViewById(R.id.temp_tv)


    companion object {

        // The id is stored under the extra key "id". init reads it back with getIntExtra and a
        // default of 0, so a missing id requests spot 0.
        fun start(context: Context, id: Int?) {
            context.startActivity(Intent(context, YdPointDetailActivity::class.java).apply {
                putExtra("id", id)
            })
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_yd_point_detail

    override fun init() {
        topBar.setTitle("标点详情")
        topBar.addLeftBackImageButton().throttleClick {
            finish()
        }
        loadSpot(intent.getIntExtra("id", 0))

    }

    @SuppressLint("CheckResult")
    fun loadSpot(id: Int) {
        // Responses whose code is not 200 are filtered out, so nothing is bound and no tip is
        // shown. Only request or parsing errors reach the error callback.
        HttpClient
                .get("api/fishingSpot/getSpot")
                .put("id", id)
                .asClass(YdResultModel::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.code == 200 }
                .subscribe({
                    bindSpot(it.`object`)
                }, {
                    showTip(topBar, "网络异常，请重试！")
                })

    }


    fun bindSpot(ydResult: YdResult) {
        // The banner and its counter are set up only when the image list is non-null. The counter
        // starts at "1/n" before any page change.
        ydResult.fishImages?.let { images ->
            banner.addBannerLifecycleObserver(this)
                    .setAdapter(BannerAdapter(images))
            banner_page_tv.text = "1/${ydResult.fishImages!!.size}"
            banner.addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // position is zero-based, so selecting position 2 of 5 images shows "3/5".
                override fun onPageSelected(position: Int) {
                    banner_page_tv.text = "${position + 1}/${ydResult.fishImages!!.size}"
                }

            })
        }
        name_tv.text = ydResult.name
        // A null or empty month string leaves yf_tv with its layout text.
        ydResult.suitableMonths?.takeIf { it.isNotEmpty() }?.let { months ->
            if (months.contains(",")) {

                months.split(",").let {
                    // Each part is converted and followed by a comma, and the substring then drops
                    // the final comma. For example, "3,4,10" becomes "三月,四月,十月".
                    val sb = StringBuffer()
                    for (month in it) {
                        sb.append(monthToChinese(month))
                        sb.append(",")
                    }
                    if (sb.isNotEmpty()) {
                        yf_tv.text = sb.substring(0, sb.length - 1)
                    }
                }

            } else {
                yf_tv.text = monthToChinese(months)
            }
        }
        // Blank road, description and address values keep whatever text the layout already has.
        if (!TextUtils.isEmpty(ydResult.roadCondition)) {
            luk_info_tv.text = ydResult.roadCondition
        }
        if (!TextUtils.isEmpty(ydResult.description)) {
            des_tv.text = ydResult.description
        }
        if (!TextUtils.isEmpty(ydResult.address)) {
            address_tv.text = ydResult.address
        }
        // A spotType outside 0 to 3, or null, leaves yd_ty_tv unchanged.
        when (ydResult.spotType) {
            0 -> {
                yd_ty_tv.text = "湖泊"
            }
            1 -> {
                yd_ty_tv.text = "水库"
            }
            2 -> {
                yd_ty_tv.text = "江河"
            }
            3 -> {
                yd_ty_tv.text = "野塘"
            }

        }

        val lng = ydResult.longitude
        val lat = ydResult.latitude
        if (lng != null && lat != null) {
            weather_ll.visibility = View.VISIBLE
            loadWeather(lng, lat)
        } else {
            weather_ll.visibility = View.GONE
        }

    }


    /**
     * Matching uses exact strings "1" to "12". Anything else, including "03" or " 4", gives an
     * empty string.
     */
    fun monthToChinese(str: String): String {
        return when (str) {
            "1" -> "一月"
            "2" -> "二月"
            "3" -> "三月"
            "4" -> "四月"
            "5" -> "五月"
            "6" -> "六月"
            "7" -> "七月"
            "8" -> "八月"
            "9" -> "九月"
            "10" -> "十月"
            "11" -> "十一月"
            "12" -> "十二月"
            else -> {
                ""
            }
        }
    }

    /**
     * Errors are ignored, leaving the weather views as they were. RxLife.toMain delivers results
     * on the main thread, tied to this activity's lifecycle.
     */
    fun loadWeather(lng: Double, lat: Double) {
        val request = HttpClient
                .post("https://api.jisuapi.com/weather/query")
        request.put("appkey", "YOUR_APP_KEY")
        // The weather service expects "latitude,longitude"
        request.put("location", "$lat,$lng")
        request.asClass(WeatherResp::class.java)
                .to(RxLife.toMain(this))
                .subscribe({
                    weather.text = it.result.weather
                    // The temperature reads low then high, so templow 12 and temphigh 20 give
                    // "12°～20°".
                    temp_tv.text = "${it.result.templow}°～${it.result.temphigh}°"
                }, {

                })


    }

}
