/*
 * Plays a tutorial video bundled in assets, looping and with sound, inside a VideoView, with a
 * close button that pops this fragment. Playback follows the fragment lifecycle: it pauses in
 * onPause, resumes in onResume and releases the player in onDestroy.
 */
package com.welritra.lovebot.index;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixtezo.core.base.LatteFragment;
import com.welritra.lovebot.util.Utils;
import com.melveria.instantreply.R;

import java.io.IOException;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class TutorialsFragment extends LatteFragment {

    private VideoView videoView;

    @Override
    public Object setLayout() {
        return R.layout.view_activity_tutorials;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        findViewById(R.id.framelayout_tob).setPadding(0, Utils.getStatusBarHeight(),0,0);
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("键盘使用教程");

        videoView = (VideoView) findViewById(R.id.player);
        AssetManager am = getResources().getAssets();

        AssetFileDescriptor fd = null;
        try {
            // AssetManager.openFd works only on assets stored uncompressed in the package; it
            // throws IOException otherwise.
            fd = am.openFd("933_1742465543.mp4");
        } catch (IOException e) {
            e.printStackTrace();
        }

        videoView.setAssetFileDescriptor(fd);
        videoView.setLooping(true);
        videoView.setMute(false);
        StandardVideoController controller = new StandardVideoController(_mActivity);
        // Adds the default components, then removes all of them, so the controller is attached
        // without any visible controls.
        controller.addDefaultControlComponent("", false);
        controller.removeAllControlComponent();
        videoView.setVideoController(controller); //设置控制器
        videoView.setPlayerBackgroundColor(Color.parseColor("#E9C5F1"));
        videoView.setScreenScaleType(3);
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }
    @Override
    public void onResume() {
        super.onResume();
        videoView.resume();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player when the fragment is destroyed; after this the view cannot play again.
        videoView.release();
    }
}
