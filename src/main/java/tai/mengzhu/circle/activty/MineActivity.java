/*
 * Shows a screen with a top bar whose back control closes the activity. init sets up the bar
 * through findViewCached. findViewCached stores each view it finds in viewCache, so later lookups
 * of the same id skip findViewById.
 */
package tai.mengzhu.circle.activty;

import android.view.View;

import com.caldalix.jckl.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import d.c0.d.l;

import java.util.LinkedHashMap;
import java.util.Map;

import tai.mengzhu.circle.R$id;
import tai.mengzhu.circle.ad.AdActivity;

public final class MineActivity extends AdActivity {

    public Map<Integer, View> viewCache = new LinkedHashMap();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mi;
    }

    /**
     * Static handler called from the lambda in init; it finishes the activity passed to it.
     */
    private static final void onBackClick(MineActivity mineActivity, View view) {
        l.f(mineActivity, "this$0");
        mineActivity.finish();
    }

    // Looks up a view by id and caches it once found.
    public View findViewCached(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(i);
        if (view == null) {
            view = findViewById(i);
            // A missing view is not stored, so the next call with that id searches again.
            if (view == null) {
                return null;
            }
            map.put(i, view);
        }
        return view;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findViewCached(R$id.A)).p("我的");
        ((QMUITopBarLayout) findViewCached(R$id.A)).k().setOnClickListener(view -> onBackClick(this, view));
    }
}
