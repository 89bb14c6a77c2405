// Stand-in for the COS object storage SDK (com.tencent.cos.xml): one upload. On a background
// thread it takes the request's credentials (or the service provider's), fails when now is
// outside their time window or the source file is missing, else copies the file into the local
// object store and reports a result whose accessUrl is the file:// URL of the stored copy.
// Listeners are called on the upload thread (or, when the result listener is set after the end,
// on the thread setting it).
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The copy never splits a file into parts, and the one shared daemon thread runs uploads one after
 * another, unlike the SDK, whose transfer manager sends large files in parts and can run several
 * uploads at once.
 */
public class COSXMLUploadTask {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "cos-upload");
        thread.setDaemon(true);
        return thread;
    });

    private final CosXmlSimpleService service;
    private final PutObjectRequest request;
    private TransferState state = TransferState.WAITING;
    private volatile CosXmlProgressListener progressListener;
    private volatile TransferStateListener stateListener;
    private InitMultipleUploadListener initMultipleUploadListener;
    private CosXmlResultListener resultListener;
    private boolean done;
    private boolean delivered;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;

    COSXMLUploadTask(CosXmlSimpleService service, PutObjectRequest request) {
        this.service = service;
        this.request = request;
    }

    void start() {
        EXECUTOR.execute(this::run);
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) {
            resultListener = listener;
        }
        deliver();
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    /**
     * Kept but never called, unlike the SDK, which calls it when it begins a multipart upload of a
     * large file.
     */
    public void setInitMultipleUploadListener(InitMultipleUploadListener listener) {
        initMultipleUploadListener = listener;
    }

    public synchronized TransferState getTaskState() {
        return state;
    }

    /** Pauses a task that has not ended; true when it was paused. */
    public boolean pauseSafely() {
        return moveState(TransferState.PAUSED,
                TransferState.WAITING, TransferState.RESUMED_WAITING, TransferState.IN_PROGRESS);
    }

    /** Starts a paused task again (from the beginning of the file). */
    public void resume() {
        if (moveState(TransferState.RESUMED_WAITING, TransferState.PAUSED)) {
            EXECUTOR.execute(this::run);
        }
    }

    /** Stops a task that has not ended; nothing is reported to the result listener. */
    public void cancel() {
        moveState(TransferState.CANCELED, TransferState.WAITING, TransferState.RESUMED_WAITING,
                TransferState.IN_PROGRESS, TransferState.PAUSED);
    }

    private boolean moveState(TransferState to, TransferState... from) {
        synchronized (this) {
            if (!Arrays.asList(from).contains(state)) {
                return false;
            }
            state = to;
        }
        TransferStateListener listener = stateListener;
        if (listener != null) {
            listener.onStateChanged(to);
        }
        return true;
    }

    private void run() {
        if (!moveState(TransferState.IN_PROGRESS, TransferState.WAITING, TransferState.RESUMED_WAITING)) {
            return;
        }
        try {
            QCloudLifecycleCredentials credentials = request.getCredential();
            if (credentials == null && service.getCredentialProvider() != null) {
                credentials = service.getCredentialProvider().getCredentials();
            }
            if (credentials == null || !credentials.isValid()) {
                throw new CosXmlClientException(CosXmlClientException.INVALID_CREDENTIALS,
                        "credentials missing, expired or not yet valid");
            }
            File src = new File(request.getSrcPath());
            if (!src.isFile()) {
                throw new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENT,
                        "source file not found: " + src);
            }
            File dest = service.objectFile(request.getBucket(), request.getCosPath());
            if (!copy(src, dest)) {
                return; // paused or cancelled on the way
            }
            COSXMLUploadTaskResult uploadResult = new COSXMLUploadTaskResult();
            uploadResult.accessUrl = "file://" + dest.getAbsolutePath();
            finish(TransferState.COMPLETED, uploadResult, null, null);
        } catch (CosXmlClientException e) {
            finish(TransferState.FAILED, null, e, null);
        } catch (QCloudClientException e) {
            finish(TransferState.FAILED, null,
                    new CosXmlClientException(CosXmlClientException.INVALID_CREDENTIALS, e), null);
        } catch (IOException e) {
            finish(TransferState.FAILED, null, null,
                    new CosXmlServiceException("the object could not be stored", e));
        }
    }

    private boolean copy(File src, File dest) throws IOException {
        dest.getParentFile().mkdirs();
        File part = new File(dest.getPath() + ".part");
        long total = src.length();
        long complete = 0;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (getTaskState() != TransferState.IN_PROGRESS) {
                    out.close();
                    part.delete();
                    return false;
                }
                out.write(buffer, 0, n);
                complete += n;
                CosXmlProgressListener listener = progressListener;
                if (listener != null) {
                    listener.onProgress(complete, total);
                }
            }
        }
        dest.delete();
        if (!part.renameTo(dest)) {
            throw new IOException("could not write " + dest);
        }
        return true;
    }

    private void finish(TransferState end, CosXmlResult result, CosXmlClientException clientException,
                        CosXmlServiceException serviceException) {
        if (!moveState(end, TransferState.IN_PROGRESS)) {
            return; // cancelled or paused meanwhile
        }
        synchronized (this) {
            this.done = true;
            this.result = result;
            this.clientException = clientException;
            this.serviceException = serviceException;
        }
        deliver();
    }

    private void deliver() {
        CosXmlResultListener listener;
        synchronized (this) {
            if (!done || delivered || resultListener == null) {
                return;
            }
            delivered = true;
            listener = resultListener;
        }
        if (result != null) {
            listener.onSuccess(request, result);
        } else {
            listener.onFail(request, clientException, serviceException);
        }
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }
}
