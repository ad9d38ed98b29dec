/*
 * Stand-in for Firebase instance id (not served; its server can't be had).
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
