/* Plain stand-in of HMS Core's OnSuccessListener (Huawei Account Kit is not served here). */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
