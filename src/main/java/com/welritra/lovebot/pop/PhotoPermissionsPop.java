/*
 * Centered popup about photo permission. The close control dismisses it, and the open control
 * calls a listener set through the chained setter, without dismissing the popup.
 */
package com.welritra.lovebot.pop;

import android.content.Context;
import android.view.View;

import com.melveria.instantreply.R;
import com.lxj.xpopup.core.CenterPopupView;

public class PhotoPermissionsPop extends CenterPopupView implements View.OnClickListener{
    private OnPhotoPermissionsPopListener onPhotoPermissionsPopListener;
    public interface OnPhotoPermissionsPopListener{
        void respond();
    }
    public PhotoPermissionsPop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_pop_photo_permissions;
    }

    @Override
    protected void onCreate() {
        findViewById(R.id.guanbi).setOnClickListener(this);
        findViewById(R.id.tv_open).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.guanbi) {
            this.dismiss();
        } else if (id == R.id.tv_open) {
            // With no listener, the open control does nothing; either way this branch leaves the
            // popup showing.
            if (onPhotoPermissionsPopListener != null) {
                onPhotoPermissionsPopListener.respond();
            }
        }
    }
    /**
     * Returns this so the call can be chained onto construction.
     */
    public PhotoPermissionsPop setonPhotoPermissionsPopListener(OnPhotoPermissionsPopListener listener) {
        onPhotoPermissionsPopListener = listener;
        return this;
    }
}
