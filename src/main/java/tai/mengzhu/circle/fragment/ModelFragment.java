/*
 * Shows nine sticker templates in a three-column grid and opens the dialog that matches the tapped
 * template, passing each dialog the fragment's isCamera flag. setupViews takes isCamera from the
 * arguments or from the constructor value, builds the grid and registers onItemClick. A tap stores
 * its index in selectedPosition. Index 0 opens its dialog at once, while other indexes are opened
 * by showSelectedDialog when onPageShown runs. findViewCached and onDestroyView share viewCache,
 * so each view is looked up once per view hierarchy.
 */
package tai.mengzhu.circle.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.caldalix.jckl.R;

import d.c0.d.g;
import d.c0.d.l;
import d.w.k;

import java.util.LinkedHashMap;
import java.util.Map;

import tai.mengzhu.circle.R$id;
import tai.mengzhu.circle.ad.AdFragment;
import tai.mengzhu.circle.view.dialog.Sticker2Item01Dialog;
import tai.mengzhu.circle.view.dialog.Sticker2Item02Dialog;
import tai.mengzhu.circle.view.dialog.Sticker2Item03Dialog;
import tai.mengzhu.circle.view.dialog.Sticker2Item04Dialog;
import tai.mengzhu.circle.view.dialog.Sticker2Item05Dialog;
import tai.mengzhu.circle.view.dialog.Sticker2Item06Dialog;
import tai.mengzhu.circle.view.dialog.Sticker2Item07Dialog;
import tai.mengzhu.circle.view.dialog.Sticker2Item08Dialog;
import tai.mengzhu.circle.view.dialog.Sticker2Item09Dialog;

public final class ModelFragment extends AdFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * The value passed to the constructor; it is used only when no arguments bundle is present.
     */
    private final boolean defaultCamera;

    /**
     * Starts as true and is replaced in setupViews. Every dialog receives this value, so
     * setupViews must run before any click.
     */
    private boolean isCamera;

    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Index of the last tapped grid item. It is 0 until the first tap and is read by
     * showSelectedDialog.
     */
    private int selectedPosition;

    public ModelFragment(boolean defaultCamera) {
        this.defaultCamera = defaultCamera;
        this.isCamera = true;
    }

    private static final void onItemClick(ModelFragment modelFragment, BaseQuickAdapter baseQuickAdapter, View view,
                                          int i) {
        d.c0.d.l.f(modelFragment, "this$0");
        d.c0.d.l.f(baseQuickAdapter, "<anonymous parameter 0>");
        d.c0.d.l.f(view, "<anonymous parameter 1>");
        modelFragment.selectedPosition = i;
        // Item 0 is handled right here. For any other item only the index is kept and m0 is
        // called, which leaves the dialog to showSelectedDialog.
        if (i == 0) {
            new Sticker2Item01Dialog(modelFragment.context, modelFragment.isCamera).show();
        } else {
            modelFragment.m0();
        }
    }

    /**
     * Maps selectedPosition n to the dialog numbered n+1. For example, 4 opens
     * Sticker2Item05Dialog and 8 opens Sticker2Item09Dialog.
     */
    private final void showSelectedDialog() {
        Dialog dialog;
        switch (selectedPosition) {
            case 1: {
                dialog = new Sticker2Item02Dialog(context, isCamera);
                break;
            }
            case 2: {
                dialog = new Sticker2Item03Dialog(context, isCamera);
                break;
            }
            case 3: {
                dialog = new Sticker2Item04Dialog(context, isCamera);
                break;
            }
            case 4: {
                dialog = new Sticker2Item05Dialog(context, isCamera);
                break;
            }
            case 5: {
                dialog = new Sticker2Item06Dialog(context, isCamera);
                break;
            }
            case 6: {
                dialog = new Sticker2Item07Dialog(context, isCamera);
                break;
            }
            case 7: {
                dialog = new Sticker2Item08Dialog(context, isCamera);
                break;
            }
            case 8: {
                dialog = new Sticker2Item09Dialog(context, isCamera);
                break;
            }
            // Covers 0 and any value outside 1 to 8 by opening no dialog. So item 0, already
            // opened on tap, is not opened twice, and a page shown before any tap opens nothing.
            default: {
                return;
            }
        }

        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_model;
    }

    @Override
    protected void setupViews() {
        Bundle arguments;
        Bundle arguments2 = getArguments();
        // The constructor value is the fallback, and an isCamera entry in the arguments wins. If
        // the bundle lacks that key, getBoolean yields false rather than the fallback.
        boolean z = this.defaultCamera;
        if (!(arguments2 == null || (arguments = getArguments()) == null)) {
            z = arguments.getBoolean("isCamera");
        }

        this.isCamera = z;

        ModelAdapter mAdapter = new ModelAdapter();
        // Nine drawables in this order. Their indexes 0 to 8 must stay in step with the cases in
        // onItemClick and showSelectedDialog.
        mAdapter.U(k.c(R.mipmap.ic_sticker2_item01, R.mipmap.ic_sticker2_item02, R.mipmap.ic_sticker2_item03, R.mipmap.ic_sticker2_item04, R.mipmap.ic_sticker2_item05, R.mipmap.ic_sticker2_item06, R.mipmap.ic_sticker2_item07, R.mipmap.ic_sticker2_item08, R.mipmap.ic_sticker2_item09));
        ((RecyclerView) findViewCached(R$id.w)).setLayoutManager(new GridLayoutManager(getContext(), 3));
        ((RecyclerView) findViewCached(R$id.w)).setAdapter(mAdapter);
        mAdapter.Y((adapter, view, i) -> onItemClick(this, adapter, view, i));
    }

    @Override
    protected void onPageShown() {
        super.onPageShown();
        // Runs after the base class handling and reopens the dialog for the stored index, if that
        // index has one.
        showSelectedDialog();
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
            // Returns null while the fragment has no view; misses are not cached, so a later call
            // searches again.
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
        // Cleared after the base teardown, so cached views from this hierarchy are not reused once
        // the view is rebuilt.
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Puts the flag both into the constructor and into the arguments bundle, so setupViews
         * reads the same value either way.
         */
        public final ModelFragment newInstance(boolean z) {

            ModelFragment modelFragment = new ModelFragment(z);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCamera", z);
            modelFragment.setArguments(bundle);

            return modelFragment;
        }

        /**
         * The parameter is ignored; this only delegates to the private constructor.
         */
        public Companion(g gVar) {
            this();
        }
    }

    /**
     * Raw-typed adapter, so items arrive as Object; each item is a drawable resource id.
     */
    public static final class ModelAdapter extends BaseQuickAdapter {

        public ModelAdapter() {
            // Kotlin default-argument constructor: the data list is left at its default
            super(R.layout.item_model, null, 2, null);
        }

        protected void bindItem(BaseViewHolder baseViewHolder, int i) {
            l.f(baseViewHolder, "holder");
            baseViewHolder.setImageResource(R.id.iv_item1, i);
            // Hides iv_item2 on the first item only, the item whose tap opens its dialog at once.
            baseViewHolder.setGone(R.id.iv_item2, getItemPosition(i) == 0);
        }

        @Override
        public void convert(BaseViewHolder holder, Object item) {
            // An item that is not a Number throws ClassCastException here.
            bindItem(holder, ((Number) item).intValue());
        }
    }
}
