/*
 * A secondary settings page opened from the settings tab. Its close icon pops the page, and two
 * rows open WebActivity with an address and title. The permission row opens the system app-details
 * screen for this package. The public static isAd flag is cleared just before that system screen
 * opens and is set back to true each time this fragment resumes.
 */
package com.welritra.lovebot.navigation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.ixtezo.core.base.LatteFragment;
import com.welritra.lovebot.base.WebActivity;
import com.welritra.lovebot.util.Utils;
import com.melveria.instantreply.R;

/**更多设置*/
public class MoreSettingFragment  extends LatteFragment implements View.OnClickListener {
    /**
     * Public and static, so it is shared by every instance and readable without a reference to
     * this fragment; within this class only onResume and the permission row write it.
     */
    public static boolean isAd=true;
    @Override
    public Object setLayout() {
        return R.layout.view_activity_more_setting;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {

        // Pushes the top bar down by the status bar height so its content is not drawn beneath the
        // status bar.
        findViewById(R.id.framelayout_tob).setPadding(0, Utils.getStatusBarHeight(), 0, 0);
        findViewById(R.id.img_close).setOnClickListener(this);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("更多设置");

        findViewById(R.id.rect_qingdan).setOnClickListener(this);
        findViewById(R.id.rect_shoujixinxi).setOnClickListener(this);
        findViewById(R.id.rect_quanxian).setOnClickListener(this);
    }  @Override
    public void onResume() {
        super.onResume();
        isAd=true;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_close) {
            pop();
        }else  if (id == R.id.rect_qingdan) {
            // Both addresses are read from preferences under "thirdSharedUrl" and "collectedUrl";
            // if a key was never stored, an empty string is passed to WebActivity.
            startH5(SPStaticUtils.getString("thirdSharedUrl", ""),"第三方共享个人信息清单");
        }else  if (id == R.id.rect_shoujixinxi) {
            startH5(SPStaticUtils.getString("collectedUrl", ""),"已收集个人信息清单");
        }else  if (id == R.id.rect_quanxian) {
            isAd=false;
            Intent localIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package" URI built from this app's package name tells the system settings
            // screen which app's details to show.
            localIntent.setData(Uri.fromParts("package", _mActivity.getPackageName(), null));
            startActivity(localIntent);
        }
    }

    private void startH5(String url,String title){
        Intent intent= new Intent(_mActivity, WebActivity.class);
        intent.putExtra("URL",url);
        intent.putExtra("TITLE",title);
        startActivity(intent);
    }
}
