/*
 * Static entry points for reading the "OUID" identifier through the shared IdProviderManager
 * instance, gated by a global flag that init must set before getOuid runs.
 */
package vendor.sdk.core.ids.ouid;

import android.content.Context;

import vendor.sdk.core.ids.internal.IdProviderManager;

public class OuidManager {

    public static String getOuid(Context context) {
        if (!vendor.sdk.core.ids.internal.SdkStatus.initialized){
            throw new RuntimeException("SDK Need Init First!");
        }
        return IdProviderManager.Holder.INSTANCE.getId(context.getApplicationContext(), "OUID");
    }

    public static boolean isInitialized() {
        if (!vendor.sdk.core.ids.internal.SdkStatus.initialized) {
            return false;
        }
        return true;
    }

    public static void init(Context context) {
        // Records whether the provider supports this context; initialized is set regardless, so
        // getOuid still proceeds when support is false.
        vendor.sdk.core.ids.internal.SdkStatus.ouid = IdProviderManager.Holder.INSTANCE.isSupported(context.getApplicationContext());
        vendor.sdk.core.ids.internal.SdkStatus.initialized = true;
    }
}
