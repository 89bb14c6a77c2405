/*
 * Uploads a local image and shows the reply a server gives for it. onBindView reads the file path
 * and suffix from the activity intent, sets up the views, then calls getCoskey. getCoskey fetches
 * temporary storage credentials and passes them to goLoad. goLoad uploads the file to cloud object
 * storage, and on success shows the image and passes its access URL to recognize. recognize posts
 * the URL and adds the decoded reply, or the server's message, to the list. Errors are logged and
 * hide the spinner, some codes redirect to login or payment, and onDestroy cancels any pending
 * upload.
 */
package com.welritra.lovebot.smallbook;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.ixtezo.core.base.LatteFragment;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.welritra.lovebot.app.App;
import com.welritra.lovebot.bean.APPInitBean;
import com.welritra.lovebot.bean.BodyBean;
import com.welritra.lovebot.bean.BodyBeanUtil;
import com.welritra.lovebot.bean.ImgChatBean;
import com.welritra.lovebot.keyboard.AiChatUtil;
import com.welritra.lovebot.my.LoginActivity;
import com.welritra.lovebot.my.PayActivity;
import com.welritra.lovebot.navigation.UsetSp;
import com.welritra.lovebot.rxhttp.AddHeaderUtil;
import com.welritra.lovebot.rxhttp.OnError;
import com.welritra.lovebot.util.Utils;
import com.melveria.instantreply.R;
import com.ruffian.library.widget.RFrameLayout;
import com.ruffian.library.widget.helper.RBaseHelper;
import com.rxjava.rxlife.RxLife;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import es.dmoral.toasty.Toasty;

import java.util.List;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

public class RecoverFragment extends LatteFragment {


    private ImageView img_chat;
    private SpinKitView spinKitView;
    private RecoverAdapter recoverAdapter;
    /**
     * Kept so recognize can switch the frame background from white to #F3F3F3 once a reply
     * arrives.
     */
    private RBaseHelper rBaseHelper;
    /**
     * Local file path from the "path" extra; goLoad uploads this file as the object body.
     */
    private String stringPath;
    /**
     * Extension appended to the uploaded object name in goLoad.
     */
    private String fileSuffix = "jpg";


    @Override
    public Object setLayout() {
        return R.layout.view_activity_recover;
    }


    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {

        // Without an intent, stringPath stays null and fileSuffix keeps its default.
        Intent intent = _mActivity.getIntent();
        if (intent != null) {
            stringPath = intent.getStringExtra("path");
            // A name without a dot comes with no fileSuffix extra and keeps the "jpg" default.
            if (intent.hasExtra("fileSuffix")) {
                fileSuffix = intent.getStringExtra("fileSuffix");
            }
        }

        RFrameLayout rframe = findViewById(R.id.rframe);
        rBaseHelper = rframe.getHelper();
        rBaseHelper.setBackgroundColorNormal(Color.WHITE);
        spinKitView = findViewById(R.id.spin_kit);
        img_chat=findViewById(R.id.img_chat);
        View framelayout_tob = findViewById(R.id.framelayout_tob);
        // Top padding equal to the status bar height keeps the header below the status bar.
        framelayout_tob.setPadding(0, Utils.getStatusBarHeight(), 0, 0);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);
        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText("帮你回复");
        View img_close = findViewById(R.id.img_close);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recoverAdapter = new RecoverAdapter();
        recyclerView.setAdapter(recoverAdapter);
        recoverAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                if (view.getId() == R.id.img_fuzi) {
                        if (recoverAdapter != null) {
                            List<ImgChatBean> data = recoverAdapter.getData();
                            if (data != null && data.size() > 0) {
                                // i is the clicked row's position; that row's message is handed to
                                // Utils.clip.
                                Utils.clip(data.get(i).msg, _mActivity);
                            }
                        }

                }
            }
        });


        // Starts the chain: credentials, then upload, then recognition.
        getCoskey();

    }


    /**
     * Posts a signed JSON request to /api/auth/v1/cos_key with the stored uid. It routes the
     * response by head code, and RxLife delivers results on the main thread tied to the activity's
     * lifecycle.
     */
    private void getCoskey() {
        String token = SPStaticUtils.getString("token");
        // With no stored token the method returns at once: no request is sent and nothing is
        // uploaded.
        if (StringUtils.isEmpty(token)) {
            return;
        }
        BodyBean headBean = BodyBeanUtil.getHeadBean();
        headBean.body = new BodyBean.Body();
        headBean.body.uid = SPStaticUtils.getString("uid");
        Gson gson = new Gson();
        String jsonStr = gson.toJson(headBean);
        String nonceStr = BodyBeanUtil.getMyUUID();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signature covers the same nonce, timestamp and jsonStr that go into the headers and
        // body, so none of them may change after this line.
        String authorization = AddHeaderUtil.getAuthorization(nonceStr, timestamp, jsonStr);
        ((RxHttpJsonParam) RxHttp.postJson("/api/auth/v1/cos_key").addAll(jsonStr)
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("nonce-str", nonceStr)
                .addHeader("request-time", timestamp)
                .addHeader("Authorization", authorization)
                .addHeader("user-token", token))
                .toObservable(APPInitBean.class)
                .as(RxLife.asOnMain(_mActivity))
                .subscribe(info -> {
                    // A null reply or head is silently ignored.
                    if (info != null && info.head != null) {

                        Log.i("520it", "去上传");
                        // Only code "0000" with a non-null body goes on to the upload.
                        if (info.head.code.equals("0000")) {
                            if (info.body != null) {
                                goLoad(info.body);

                            }
                        } else if (info.head.code.equals("0002")) {
                            // Code "0002" clears stored user data and opens LoginActivity. Unlike
                            // login(), this path leaves the current activity open.
                            UsetSp.spClear();
                            Toast.makeText(_mActivity, "token过期需重新登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getContext(), LoginActivity.class));
                        } else {
                            // Any other code shows the server's head message as an error toast.
                            Toasty.error(getContext(), info.head.msg).show();
                        }


                    }

                }, (OnError) error -> {

                    // Failures are logged and the spinner stops; no upload starts.
                    Log.i("520it", "APP初始化（激活）=" + error.errorCode + "  " + error.errorMsg);
                    spinKitView.setVisibility(View.GONE);

                });
    }

    /**
     * uploadTask is kept as a field so onDestroy can cancel an upload still in progress.
     */
    private CosXmlSimpleService cosXmlService;
    private COSXMLUploadTask uploadTask;

    /**
     * Builds session credentials from the temporary id, key and token in body. It then uploads
     * stringPath to body.bucket in region body.endPoint over HTTPS, and reports the result through
     * a listener.
     */
    private void goLoad(APPInitBean.BodyBean body) {

        String secretId = body.tmpSecretId;
        String secretKey = body.tmpSecretKey;
        String tokenStr = body.sessionToken;
        // Validity window in seconds: if now is 1000 s, startTime is 1000 and endTime is 1000 +
        // 1800 = 2800.
        long endTime = System.currentTimeMillis() / 1000 + 30 * 60;  // 30分钟后过期
        long startTime = System.currentTimeMillis() / 1000;         // 起始时间戳，单位秒
        SessionQCloudCredentials credentials = new SessionQCloudCredentials(secretId, secretKey, tokenStr, startTime, endTime);
        String region = body.endPoint;
        CosXmlServiceConfig cosXmlServiceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true)  //使用 HTTPS 请求
                .builder();
        cosXmlService = new CosXmlSimpleService(_mActivity, cosXmlServiceConfig);
        // Example: uid "42", time 1000 ms and suffix "jpg" give "42-1000.jpg", so names differ per
        // user and per millisecond.
        String fileName = SPStaticUtils.getString("uid") + "-" + System.currentTimeMillis() + "." + fileSuffix;//文件名
        Log.i("520it", "===fileName==" + fileName);
        PutObjectRequest putObjectRequest = new PutObjectRequest(body.bucket, fileName, stringPath);
        putObjectRequest.setCredential(credentials);
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
        uploadTask = transferManager.upload(putObjectRequest, null);
        uploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                Log.i("520it", "wocao==" + cosXmlResult.accessUrl);


                // Without a request or a non-empty access URL, nothing is shown, recognition never
                // starts and the spinner stays visible.
                if (cosXmlRequest != null && !StringUtils.isEmpty(cosXmlResult.accessUrl)) {

                    // Glide and adapter updates touch views, so they are posted to the UI thread
                    // whatever thread calls the listener.
                    _mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(_mActivity).
                                    load(cosXmlResult.accessUrl).
                                    placeholder(R.drawable.upload_placeholder).
                                    into(img_chat);

                            // recognize gets the same access URL that Glide displays.
                            recognize(cosXmlResult.accessUrl);


                        }
                    });


                }


            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException e, CosXmlServiceException e1) {
                // Upload failures are logged and the spinner stops; recognition never starts.
                Log.i("520it", "onFail" + (e != null ? e.errorCode : "") + "    " + (e1 != null ? e1.getMessage() : ""));
                _mActivity.runOnUiThread(() -> spinKitView.setVisibility(View.GONE));
            }
        });


    }


    /**
     * Posts a signed JSON request to /api/auth/v1/img_chat with uid, a fixed roleId of "1", the
     * "aisex" preference (default "1") and the uploaded image URL. The reply or error is added to
     * the list.
     */
    private void recognize(String imgUrl) {
        String token = SPStaticUtils.getString("token");
        if (StringUtils.isEmpty(token)) {
            return;
        }
        BodyBean headBean = BodyBeanUtil.getHeadBean();
        headBean.body = new BodyBean.Body();
        headBean.body.uid = SPStaticUtils.getString("uid");
        headBean.body.roleId = "1";
        headBean.body.sex = SPStaticUtils.getString("aisex", "1");
        headBean.body.imgUrl = imgUrl;
        Gson gson = new Gson();
        String jsonStr = gson.toJson(headBean);
        String nonceStr = BodyBeanUtil.getMyUUID();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String authorization = AddHeaderUtil.getAuthorization(nonceStr, timestamp, jsonStr);
        ((RxHttpJsonParam) RxHttp.postJson("/api/auth/v1/img_chat").addAll(jsonStr)
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("nonce-str", nonceStr)
                .addHeader("request-time", timestamp)
                .addHeader("Authorization", authorization)
                .addHeader("user-token", token))
                .toObservable(APPInitBean.class)
                .as(RxLife.asOnMain(_mActivity))
                .subscribe(info -> {
                    if (info != null && info.head != null) {


                        if (info.head.code.equals("0000")) {
                            if (info.body != null) {
                                rBaseHelper.setBackgroundColorNormal(Color.parseColor("#F3F3F3"));
                                // The reply is decoded by AiChatUtil.base64ToStr and added with 2
                                // as its second argument, which the adapter maps to the
                                // view_item_you layout.
                                ImgChatBean imgChatBean = new ImgChatBean(AiChatUtil.base64ToStr(info.body.reply),2);
                                recoverAdapter.addData(imgChatBean);

                            }
                        } else if (info.head.code.equals("0006")) {
                            // Code "0006" leaves this screen for login or payment via code0006.
                            code0006();
                        } else if (info.head.code.equals("0002")) {
                            // Code "0002" clears stored data and finishes this activity via login.
                            login(info);
                        } else {
                            // Any other code shows the server's message in the list with 1 as its
                            // second argument.
                            ImgChatBean imgChatBean = new ImgChatBean(info.head.msg,1);
                            recoverAdapter.addData(imgChatBean);
                        }
                    }
                    // Reached after every successful emission, including a null reply, so the
                    // spinner always stops once the request returns.
                    spinKitView.setVisibility(View.GONE);

                }, (OnError) error -> {

                    Log.i("520it", "识别=" + error.errorCode + "  " + error.errorMsg);
                    spinKitView.setVisibility(View.GONE);
                });
    }


    /**
     * Clears stored user data, toasts the server message, opens LoginActivity and finishes this
     * activity.
     */
    private void login(APPInitBean info) {
        UsetSp.spClear();
        Toasty.error(_mActivity, info.head.msg).show();
        startActivity(new Intent(getContext(), LoginActivity.class));
        _mActivity.finish();
    }

    /**
     * On a channel id containing "vivo", a loginType of 1 or no stored value (-1) opens
     * LoginActivity and any other value opens PayActivity. Other channels always open PayActivity,
     * and the activity finishes in every case.
     */
    private void code0006() {
        if (BodyBeanUtil.getChannelId(App.application).indexOf("vivo") != -1) {
            int loginType = SPStaticUtils.getInt("loginType", -1);
            if (loginType == 1 || loginType == -1) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                startActivity(new Intent(_mActivity, PayActivity.class));
            }
        } else {
            startActivity(new Intent(_mActivity, PayActivity.class));
        }
        _mActivity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the upload, if one was started, so it does not continue after the fragment is
        // destroyed.
        if (uploadTask != null) {
            uploadTask.cancel();

        }
    }
}
