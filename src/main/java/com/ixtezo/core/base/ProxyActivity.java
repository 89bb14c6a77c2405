package com.ixtezo.core.base;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ixtezo.core.R;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Shell activity: its whole content is one container (delegate_container) holding the root
 * fragment from setRootFragment and any fragments started over it.
 */
public abstract class ProxyActivity extends SupportActivity {

    public abstract LatteFragment setRootFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.delegate_container);
        setContentView(container);
        // After a restore the fragment manager brings the fragments back by itself.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.delegate_container, setRootFragment());
        }
    }
}
