/*
 * Static helpers that return a report service or log uploader for a context and tracer, or null
 * when the context is null.
 */
package vendor.sdk.core.ids.report;

import android.content.Context;

import vendor.sdk.core.ids.log.LogUploader;

public class ReportHelper {
    public static DataReportService getIdentifier(Context context, String tracer) {
        if(context == null){
            return null;
        }
        return DataReportServiceProvider.getInstance(context,tracer);
    }
    public static LogUploader getLogUploader(Context context,String tracer){
        if(context == null){
            return null;
        }
        return vendor.sdk.core.ids.log.LogUploaderProvider.getInstance(context,tracer);
    }
    /**
     * Returns null without looking up any identifier.
     */
    public static String getOuid() {
        return null;
    }
}
