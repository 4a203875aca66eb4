/*
 * Immutable event value carrying a memo's text, its color int and the isCamera flag. The
 * constructor passes content to l.f before storing it, and all three fields are read-only
 * afterwards.
 */
package tai.mengzhu.circle.entity.event;

import d.c0.d.l;

public final class MemorandumEvent {

    private final String content;

    private final int color;

    private final boolean isCamera;

    public MemorandumEvent(String content, int color, boolean isCamera) {
        l.f(content, "content");
        this.content = content;
        this.color = color;
        this.isCamera = isCamera;
    }

    public final int getColor() {
        return this.color;
    }

    public final String getContent() {
        return this.content;
    }

    public final boolean isCamera() {
        return this.isCamera;
    }
}
