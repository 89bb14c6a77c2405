// Stand-in for the XPopup library (com.lxj.xpopup): the options a popup is shown with.
package com.lxj.xpopup.core;

/**
 * Holds only the options the app's Builder sets; XPopup's PopupInfo holds many more.
 */
public class PopupInfo {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public boolean hasStatusBarShadow = false;
    public boolean hasNavigationBar = true;
    public boolean isDestroyOnDismiss = false;
    public boolean isDarkTheme = false;

    public PopupInfo copy() {
        PopupInfo info = new PopupInfo();
        info.dismissOnBackPressed = dismissOnBackPressed;
        info.dismissOnTouchOutside = dismissOnTouchOutside;
        info.hasShadowBg = hasShadowBg;
        info.hasStatusBarShadow = hasStatusBarShadow;
        info.hasNavigationBar = hasNavigationBar;
        info.isDestroyOnDismiss = isDestroyOnDismiss;
        info.isDarkTheme = isDarkTheme;
        return info;
    }
}
