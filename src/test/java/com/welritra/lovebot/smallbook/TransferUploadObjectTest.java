/*
 * Checks that TransferUploadObject.load's upload stores nothing and that its
 * ServerCredentialProvider's credentials are refused: the test runs its own upload through that
 * provider and expects INVALID_CREDENTIALS. Uploads go under the cos.store.dir property, which
 * points at a per-test temporary folder and is cleared after each test.
 */
package com.welritra.lovebot.smallbook;

import android.app.Activity;

import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.welritra.lovebot.AppTestBase;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class TransferUploadObjectTest extends AppTestBase {

    /**
     * A new folder for each test, deleted afterwards, so leftovers from another run can't satisfy
     * the exists check at the end.
     */
    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    @After
    public void dropStore() {
        // The property is process-wide, so it is cleared even when the test fails.
        System.clearProperty("cos.store.dir");
    }

    @Test
    public void loadCancelsItsUploadAndItsCredentialsAreRefused() throws Exception {
        System.setProperty("cos.store.dir", store.getRoot().getPath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File src = new File(activity.getCacheDir(), "exampleobject");
        // The test's own upload sends this three-byte file as exampleobject in
        // examplebucket-1250000000, the path whose absence is checked at the end.
        Files.write(src.toPath(), new byte[]{1, 2, 3});

        new TransferUploadObject().load(activity);

        // An upload through the same credential provider; uploads run one after another, so when
        // it ends, load's task has ended too.
        CosXmlSimpleService service = new CosXmlSimpleService(activity,
                new CosXmlServiceConfig.Builder().builder(), new TransferUploadObject.ServerCredentialProvider());
        // Completes with 0 on success or with the client error code on failure; only the first
        // completion counts.
        CompletableFuture<Integer> failure = new CompletableFuture<>();
        new TransferManager(service, new TransferConfig.Builder().build())
                .upload("examplebucket-1250000000", "exampleobject", src.getPath(), null)
                .setCosXmlResultListener(new CosXmlResultListener() {
                    @Override
                    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                        failure.complete(0);
                    }

                    @Override
                    public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                                       CosXmlServiceException serviceException) {
                        failure.complete(clientException.errorCode);
                    }
                });
        // Waits at most ten seconds; a TimeoutException fails the test if neither callback fires.
        assertEquals(CosXmlClientException.INVALID_CREDENTIALS, (int) failure.get(10, TimeUnit.SECONDS));
        assertFalse(new File(store.getRoot(), "examplebucket-1250000000/exampleobject").exists());
    }
}
