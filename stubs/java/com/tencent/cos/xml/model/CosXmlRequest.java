// Stand-in for the COS object storage SDK (com.tencent.cos.xml): base of a request; it may carry
// its own credentials, used instead of the service's provider.
package com.tencent.cos.xml.model;

import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

public abstract class CosXmlRequest {
    private QCloudLifecycleCredentials credentials;

    public void setCredential(QCloudLifecycleCredentials credentials) {
        this.credentials = credentials;
    }

    public QCloudLifecycleCredentials getCredential() {
        return credentials;
    }
}
