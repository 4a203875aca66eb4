/*
 * Immutable event value pairing a chosen color int with the isCamera flag; both are set at
 * construction and only read afterwards.
 */
package tai.mengzhu.circle.entity.event;

public final class MemorandumColorEvent {

    private final int color;

    private final boolean isCamera;

    public MemorandumColorEvent(int color, boolean isCamera) {
        this.color = color;
        this.isCamera = isCamera;
    }

    public final int getColor() {
        return this.color;
    }

    public final boolean isCamera() {
        return this.isCamera;
    }
}
