// Stand-in for the COS object storage SDK (com.tencent.cos.xml): the result of a request;
// accessUrl is where the stored object can be read.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String accessUrl;
}
