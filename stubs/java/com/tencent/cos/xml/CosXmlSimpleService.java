// Stand-in for the COS object storage SDK (com.tencent.cos.xml): the service uploads go through.
// Objects are kept in a local object store: the directory named by the system property
// cos.store.dir (default <java.io.tmpdir>/cos-store), one folder per bucket.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;

import java.io.File;

public class CosXmlSimpleService {
    private final CosXmlServiceConfig config;
    private final BasicLifecycleCredentialProvider credentialProvider;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config) {
        this(context, config, null);
    }

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config,
                               BasicLifecycleCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    /** May be null: then each request must carry its own credentials. */
    public BasicLifecycleCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }

    /** Where the object bucket/key is stored. */
    public File objectFile(String bucket, String key) {
        String dir = System.getProperty("cos.store.dir",
                new File(System.getProperty("java.io.tmpdir"), "cos-store").getPath());
        return new File(new File(dir, bucket), key);
    }
}
