package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei's OnFailureListener (see Task).
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
