/*
 * Bottom-tab screen whose upload button leads, through a photo-permission check, to an image
 * picker and then to RecoverActivity with the picked file's path. showPermissionsPop is the entry
 * point from both the first lazy load and the button. When READ_MEDIA_IMAGES is missing it shows
 * the shared PhotoPermissionsPop, and that popup's respond callback starts the system request in
 * xcPermissions. A granted request calls startAI, which may first detour to LoginActivity before
 * openXc launches the gallery. The builder and popup fields are created once in onBindView and
 * reused by every later call, so onBindView must run before showPermissionsPop.
 */
package com.welritra.lovebot.smallbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ixtezo.core.pop.CommonPop;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.welritra.lovebot.app.App;
import com.welritra.lovebot.bean.BodyBeanUtil;
import com.welritra.lovebot.my.LoginActivity;
import com.welritra.lovebot.pop.PhotoPermissionsPop;
import com.welritra.lovebot.util.Utils;
import com.welritra.lovebot.view.bottom.BottomItemFragment;
import com.melveria.instantreply.R;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class SmallbookFragment extends BottomItemFragment implements View.OnClickListener {


    private XPopup.Builder builder;
    private PhotoPermissionsPop photoPermissionsPop;

    @Override
    public void onBindView(Bundle savedInstanceState, View v) {
        // Pads the root layout's top by the status bar height so the content starts below the
        // status bar.
        findViewById(R.id.linear).setPadding(0, Utils.getStatusBarHeight(), 0, 0);

        findViewById(R.id.tv_shangchuan).setOnClickListener(this);

        builder = new XPopup.Builder(getContext());
        // When the user confirms this popup, it closes and the real permission request starts; a
        // grant there goes on to startAI even when the popup was opened from onLazyInitView, where
        // showPermissionsPop itself would not start it.
        photoPermissionsPop = new PhotoPermissionsPop(getActivity()).setonPhotoPermissionsPopListener(new PhotoPermissionsPop.OnPhotoPermissionsPopListener() {
            @Override
            public void respond() {
                photoPermissionsPop.dismiss();
                Log.i("520it", "点击了开启");
                xcPermissions();

            }
        });

    }

    @Override
    public Object setLayout() {
        return R.layout.view_fragment_smallbook;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_shangchuan) {
                // true means that, if the permission is already held, the flow continues straight
                // to startAI instead of only checking.
                showPermissionsPop(true);

        }
    }

    /**
     * @description 启动AI恢复
     */
    private void startAI() {
        // Only channel ids containing "vivo" require a login; every other channel goes directly to
        // openXc.
        if (BodyBeanUtil.getChannelId(App.application).indexOf("vivo") != -1) {
            int loginType = SPStaticUtils.getInt("loginType", -1);


            //判断是否登录
            if (loginType == 1 || loginType == -1) {
                // A loginType of 1, or -1 when nothing is stored, sends the user to LoginActivity
                // and returns, so the gallery is not opened on this call.
                startActivity(new Intent(this.getContext(), LoginActivity.class));
                return;
            }
        }
        openXc();

    }

    private void xcPermissions() {
        XXPermissions.with(this)
                // 申请单个权限
                .permission("android.permission.READ_MEDIA_IMAGES")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is true only when every requested permission was granted; with the
                        // single permission requested here, that is the normal grant case.
                        if (all) {
                            startAI();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never means the user chose not to be asked again, so a new request
                        // cannot show the system dialog; this dialog instead offers to open the
                        // app's permission settings for the denied permissions.
                        if (never) {
                            new XPopup.Builder(getContext())
                                    .dismissOnBackPressed(true) //是否关闭页面
                                    .dismissOnTouchOutside(true) //点击外部是否关闭弹窗
                                    .hasShadowBg(true)
                                    .asCustom(new CommonPop(getActivity(), "未获取相册使用权限，此功能无法使用,\n请前往应用权限设置中打开权限。", "否", "是")
                                            .setOnGeneralPopListener(new CommonPop.onGeneralPopListener() {
                                                @Override
                                                public void leftButton() {
                                                    Log.i("520it", "leftButton");
                                                }

                                                @Override
                                                public void rightButton(String s) {
                                                    XXPermissions.startPermissionActivity(getActivity(), permissions);
                                                }
                                            }))
                                    .show();
                        } else {
                            // A plain denial only shows an error toast; the next button tap goes
                            // through the check again.
                            Toasty.error(getActivity(), "相册权限被禁止!").show();
                        }
                    }
                });
    }

    private void openXc() {
        // Opens a gallery restricted to images with the camera entry hidden, loading thumbnails
        // through GlideEngine; the callback receives the chosen items.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .isDisplayCamera(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {

                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Only the first selected item is used. The suffix is the last
                        // dot-separated part of the file name: "IMG_01.tar.jpg" splits into three
                        // parts and gives "jpg".
                        String fileName = result.get(0).getFileName();
                        String[] s = fileName.split("\\.");

                        // Without a real path there is nothing to pass as the path extra, so an
                        // error toast is shown and RecoverActivity is not started.
                        if (!StringUtils.isEmpty(result.get(0).getRealPath())) {
                            Intent intent = new Intent(getContext(), RecoverActivity.class);
                            intent.putExtra("path", result.get(0).getRealPath());
                            // A name with no dot splits into one part, so fileSuffix is left out
                            // rather than set to the whole name.
                            if (s.length >= 2) {
                                intent.putExtra("fileSuffix", s[s.length - 1]);
                            }
                            startActivity(intent);
                        } else {
                            Toasty.error(getContext(), "获取文件失败").show();
                        }
                    }


                    @Override
                    public void onCancel() {

                    }
                });
    }


    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // false only checks the permission and shows the popup on first display; if the permission
        // is already granted, nothing else happens here.
        showPermissionsPop(false);
    }

    private void showPermissionsPop(boolean isBack) {

        boolean isGrantedMI = XXPermissions.isGranted(this.getContext(), "android.permission.READ_MEDIA_IMAGES");
        Log.i("520it", "READ_MEDIA_IMAGES" + isGrantedMI);
        // The same popup instance built in onBindView is shown each time the permission is still
        // missing.
        if (!isGrantedMI) {
            builder.dismissOnBackPressed(true) //是否关闭页面
                    .dismissOnTouchOutside(true) //点击外部是否关闭弹窗
                    .hasShadowBg(true)
                    .asCustom(photoPermissionsPop)
                    .show();
        } else {
            if (isBack) {
               startAI();
            }
        }

    }
}
