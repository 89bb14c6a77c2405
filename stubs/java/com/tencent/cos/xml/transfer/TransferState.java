// Stand-in for the COS object storage SDK (com.tencent.cos.xml): the states of a transfer task.
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    PAUSED,
    RESUMED_WAITING,
    COMPLETED,
    FAILED,
    CANCELED
}
