// Stand-in for the COS object storage SDK (com.tencent.cos.xml): the start of a multipart upload.
package com.tencent.cos.xml.model.tag;

public class InitiateMultipartUpload {
    public String uploadId;
}
