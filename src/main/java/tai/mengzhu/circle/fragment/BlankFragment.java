/*
 * Fragment that sets its top bar title once its views exist. findViewCached finds views inside the
 * fragment's own view and keeps them in viewCache. onDestroyView empties the cache, so no view
 * from a destroyed hierarchy is returned after the view is recreated.
 */
package tai.mengzhu.circle.fragment;

import android.view.View;

import com.caldalix.jckl.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import tai.mengzhu.circle.R$id;
import tai.mengzhu.circle.base.BaseFragment;

public final class BlankFragment extends BaseFragment {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_blank;
    }

    @Override
    protected void setupViews() {
        ((QMUITopBarLayout) findViewCached(R$id.z)).p("Test");
    }


    public void clearViewCache() {
        this.viewCache.clear();
    }

    public View findViewCached(int i) {
        Map<Integer, View> map = this.viewCache;
        Integer valueOf = Integer.valueOf(i);
        View view = map.get(valueOf);
        if (view == null) {
            View view2 = getView();
            // Before the view is created or after it is gone, getView is null, and the lookup
            // returns null without caching anything.
            if (view2 == null || (view = view2.findViewById(i)) == null) {
                return null;
            }
            map.put(valueOf, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared after the base teardown, so the next view hierarchy starts with
        // fresh lookups.
        clearViewCache();
    }
}
