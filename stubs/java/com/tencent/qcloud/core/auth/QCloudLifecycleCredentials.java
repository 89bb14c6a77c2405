// Stand-in for the COS object storage SDK (com.tencent.qcloud.core): credentials valid in a time
// window (Unix seconds).
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {

    long getStartTime();

    long getExpiredTime();

    /** True while now lies in [start, expired]. */
    default boolean isValid() {
        long now = System.currentTimeMillis() / 1000;
        return getStartTime() <= now && now <= getExpiredTime();
    }
}
