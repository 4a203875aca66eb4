/* Plain stand-in of HMS Core's OnFailureListener (Huawei Account Kit is not served here). */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
