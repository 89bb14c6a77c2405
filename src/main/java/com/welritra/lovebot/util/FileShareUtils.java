/*
 * Converts file paths into content URIs through FileProvider and sends them together to the system
 * share chooser as a multi-image share.
 */
package com.welritra.lovebot.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileShareUtils {
    // 多图分享
    public static void sharePicToWechatNoSDK(Context context, List<String> paths){
        // Paths whose files do not exist are dropped, so the shared list may be shorter than
        // paths, or empty.
        ArrayList<Uri> list = getUrisFromPaths(context, paths);
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,list);
        // The chooser lets the user pick any app that accepts this intent; no target app is set.
        context.startActivity(Intent.createChooser(intent,"Share images"));
    }
    // 通过file路径转换为uri列表
    public static ArrayList<Uri> getUrisFromPaths(Context context, List<String> paths){
        ArrayList<Uri> list = new ArrayList<>();
        for (String path : paths) {
            File fileObj = new File(path);
            if (fileObj.exists()) {
                // The authority is the package name plus ".provider" and must match a FileProvider
                // declared for this app; FileProvider throws if the file lies outside the paths
                // that provider exposes.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", fileObj);
                list.add(uri);
            }
        }
        return list;
    }
}
