/*
 * Immutable event value carrying a drawable and the isCamera flag. The constructor hands the
 * drawable to l.f before storing it, and neither field changes afterwards.
 */
package tai.mengzhu.circle.entity.event;

import android.graphics.drawable.Drawable;

import d.c0.d.l;

public final class ModelEvent {

    private final Drawable drawable;

    private final boolean isCamera;

    public ModelEvent(Drawable drawable, boolean isCamera) {
        l.f(drawable, "drawable");
        this.drawable = drawable;
        this.isCamera = isCamera;
    }

    public final Drawable getDrawable() {
        return this.drawable;
    }

    public final boolean isCamera() {
        return this.isCamera;
    }
}
