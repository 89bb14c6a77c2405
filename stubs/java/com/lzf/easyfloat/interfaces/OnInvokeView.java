// Stand-in for the EasyFloat library (com.lzf.easyfloat): receives the inflated floating layout.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
