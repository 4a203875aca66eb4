/*
 * Contract for submitting a data report and collecting a log string; reportData may block and be
 * interrupted, and logCollect may throw JSONException.
 */
package vendor.sdk.core.ids.report;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

public interface DataReportService {
    DataReportResult reportData(DataReportRequest dataReportRequest) throws InterruptedException;
    boolean logCollect(String str) throws JSONException;
}
