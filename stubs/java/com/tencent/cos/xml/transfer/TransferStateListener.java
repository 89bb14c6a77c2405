// Stand-in for the COS object storage SDK (com.tencent.cos.xml): told of each state change.
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {

    void onStateChanged(TransferState state);
}
