// Stand-in for the COS object storage SDK (com.tencent.cos.xml): told when a multipart upload
// starts. This stand-in stores every file in one piece, so it is never called.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.model.tag.InitiateMultipartUpload;

public interface InitMultipleUploadListener {

    void onSuccess(InitiateMultipartUpload initiateMultipartUpload);
}
