// Stand-in for the COS object storage SDK (com.tencent.cos.xml): a failure on the storage side
// (here: the object could not be written to the local store).
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    public CosXmlServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
