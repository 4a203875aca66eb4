/*
 * Callbacks for a slot selection, a confirm that also passes a View, and a cancel.
 */
package ui.wheel.listener;

import android.view.View;

public interface OnAdActionListener {
    void onSelectResult(String slotId, String slotConfigId, String valueSize);

    void onConfirmWithView(String slotId, String slotConfigId, String valueSize, View adView);

    void onCancel();
}
