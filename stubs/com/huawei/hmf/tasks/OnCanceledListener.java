// Stand-in for the HMF tasks library (not served by any registry): a listener of Task.
package com.huawei.hmf.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
