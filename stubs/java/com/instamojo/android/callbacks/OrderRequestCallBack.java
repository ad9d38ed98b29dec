/*
 * Stand-in for the Instamojo payment SDK (not served; a billing service).
 */
package com.instamojo.android.callbacks;

import com.instamojo.android.models.Order;

public interface OrderRequestCallBack {
    void onFinish(Order order, Exception error);
}
