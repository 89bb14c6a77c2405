/*
 * Wraps uploads to an object storage bucket through the Tencent COS XML SDK. load stores the
 * activity as context, builds cosXmlService with a fixed region and HTTPS, and then runs
 * transferUploadInteract. That method creates an upload task for a file in the cache directory and
 * then pauses, resumes and cancels it. transferUploadFile builds the same kind of task and
 * attaches listeners for multipart initiation, progress, result and state changes. Both task
 * builders read cosXmlService and context, so the context assignment and initService must come
 * first, as in load.
 */
package com.welritra.lovebot.smallbook;

import android.app.Activity;
import android.content.Context;

import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.tag.InitiateMultipartUpload;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.InitMultipleUploadListener;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;

public class TransferUploadObject {

    private Context context;
    private CosXmlSimpleService cosXmlService;
    private TransferManager transferManager;
    // 对 Bucket 中的对象进行高级上传，包括简单上传和分块上传
    private void transferUploadFile() {
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        // Each call creates its own TransferManager over the shared cosXmlService, using the
        // default TransferConfig.
        TransferManager manager = new TransferManager(cosXmlService, transferConfig);
        String bucket = "examplebucket-1250000000";
        String cosPath = "exampleobject";
        String srcPath = new File(context.getCacheDir(), "exampleobject").toString();
        // A null uploadId starts a new upload rather than continuing an existing multipart upload.
        String uploadId = null;
        COSXMLUploadTask cosxmlUploadTask = manager.upload(
                bucket, cosPath, srcPath, uploadId);
        cosxmlUploadTask.setInitMultipleUploadListener(new InitMultipleUploadListener() {
            @Override
            public void onSuccess(InitiateMultipartUpload initiateMultipartUpload) {
                // Receives the id of the multipart upload once the SDK has initiated it.
                String uploadId = initiateMultipartUpload.uploadId;
            }
        });
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {}
        });
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // On success the generic result is cast to the upload task's own result type.
                COSXMLUploadTask.COSXMLUploadTaskResult uploadResult =
                        (COSXMLUploadTask.COSXMLUploadTaskResult) result;
            }
            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                               CosXmlServiceException serviceException) {
                // The SDK reports a failure through either argument; the client exception is
                // printed when present, otherwise the service exception.
                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
            }
        });
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {}
        });

    }
    // 任务控制
    private void transferUploadInteract() {
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
        String bucket = "examplebucket-1250000000";
        String cosPath = "exampleobject";
        String srcPath = new File(context.getCacheDir(), "exampleobject").toString();
        String uploadId = null;
        // The pause, resume and cancel calls that follow all act on this one task, in that order,
        // so it ends cancelled.
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath, srcPath, uploadId);

        // 暂停正在执行的任务
        if (cosxmlUploadTask.pauseSafely()) {
            // 分块上传任务传递了 uploadId，或者持有唯一 taskId 可以恢复上传任务。
            cosxmlUploadTask.resume();
        }

        // 取消传递了 uploadId 的分块上传任务，或持有唯一 taskId 取消上传任务。
        cosxmlUploadTask.cancel();
    }

    private void initService(){
        // The region and HTTPS flag fix the endpoint and scheme for every request made through
        // cosXmlService.
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion("ap-guangzhou")
                .isHttps(true)
                .builder();
        // Every request this service signs takes its credentials from a new
        // ServerCredentialProvider.
        cosXmlService = new CosXmlSimpleService(context, serviceConfig, new ServerCredentialProvider());
    }

    public void load(Activity activity){
        // context must be set before initService, which passes it to the service, and before the
        // upload methods read its cache directory.
        this.context = activity;
        initService();
        transferUploadInteract();
    }

    /**
     * The lifecycle base class calls fetchNewCredentials when it needs credentials; the returned
     * session credentials carry an id, key, token and a validity window from startTime to
     * expiredTime.
     */
    public static class ServerCredentialProvider extends BasicLifecycleCredentialProvider {
        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            String secretId = "临时密钥 secretId";
            String secretKey = "临时密钥 secretKey";
            String token = "临时密钥 TOKEN";
            long startTime = 1556182000;
            long expiredTime = 1556183496;

            return new SessionQCloudCredentials(secretId, secretKey, token, startTime, expiredTime);
        }
    }
}
