/*
 * Holds a raw JSON array string, logging it and test-reading its first three entries as strings on
 * set; getData returns it unchanged.
 */
package upgrade;

import android.text.TextUtils;

import org.json.JSONArray;

import payment.sdk.app.core.util.Logger2;

public class UpgradeWarnData {
    public String data = null;

    public void setData(String data) {
        Logger2.log("mspl", "DebugUpgradeWarnData setData:" + data);

        // Stored before any check, so invalid JSON is still kept and returned.
        this.data = data;

        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONArray ja = new JSONArray(data);
            // Only checks that the first three entries can be read as strings
            if (ja.length() >= 3) {
                ja.getString(0);
                ja.getString(1);
                ja.getString(2);
            }
        } catch (Throwable e) {
            // Parse errors are only logged; the caller gets no signal.
            Logger2.logException(e);
        }
    }

    public String getData() {
        return data;
    }

}
