// Stand-in for the COS object storage SDK (com.tencent.cos.xml): transfer settings (none are set
// by the app).
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    private TransferConfig() {
    }

    public static class Builder {

        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
