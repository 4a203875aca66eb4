/*
 * Reports a chosen string with its position, or a cancellation.
 */
package ui.wheel.listener;

/**
 * 字符串列表的选择回调。
 */
public interface OnStringSelectListener {
    void onItemSelected(int which, String item);
    void onCancel();
}
