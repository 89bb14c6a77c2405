// Stand-in for the COS object storage SDK (com.tencent.cos.xml): bytes done of bytes in all.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {

    void onProgress(long complete, long target);
}
