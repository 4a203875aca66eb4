/*
 * Receives three int selections at once, one per option level.
 */
package ui.wheel.listener;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3);
}
