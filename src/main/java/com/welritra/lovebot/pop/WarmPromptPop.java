/*
 * Full-screen notice that Back cannot close. It shows the app's prompt text with every occurrence
 * of the two bracketed agreement titles turned into underlined, colored links. Tapping a link
 * opens WebActivity with that document's URL and title. Tapping either button notifies the
 * optional listener and then always dismisses the popup.
 */
package com.welritra.lovebot.pop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.welritra.lovebot.base.WebActivity;
import com.melveria.instantreply.R;
import com.lxj.xpopup.impl.FullScreenPopupView;

import java.util.ArrayList;
import java.util.List;

public class WarmPromptPop extends FullScreenPopupView implements View.OnClickListener{
    private onGeneralPopListener onGeneralPopListener;

    public interface onGeneralPopListener {
        void rightButton(String url);

        void leftButton();
    }


    /**
     * Used to build and start the link Intents; the same context is also passed to the superclass.
     */
    private Context baseActivty;

    public WarmPromptPop(Context baseActivty) {
        super(baseActivty);
        this.baseActivty = baseActivty;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        final TextView tvTishi = findViewById(R.id.tv_tishi);
        tvTishi.setMovementMethod(ScrollingMovementMethod.getInstance());
        initMiddleTerm(tvTishi);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_no).setOnClickListener(this);
    }

    /**
     * Each match gets its own ClickableSpan covering exactly the title's characters, so a title
     * that appears twice yields two separate links.
     */
    private void initMiddleTerm(TextView tvTishi) {
        String html2 = getContext().getResources().getString(R.string.app_tishi);
        final SpannableString ss = new SpannableString(html2);
        final List<Integer> YHXYIndex = searchAllIndex(html2, "《用户协议》");
        for (Integer integer : YHXYIndex) {
            ss.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getContext().getResources().getColor(R.color.color_D11942, null));
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    startH5("https://docs.example/doc/lb_member.html", "用户协议");
                }
            }, integer, integer + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        final List<Integer> YSZCIndex = searchAllIndex(html2, "《隐私政策》");
        for (Integer integer : YSZCIndex) {
            ss.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getContext().getResources().getColor(R.color.color_D11942, null));
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    startH5("https://docs.example/doc/lb_privacy.html", "隐私政策");
                }
            }, integer, integer + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A transparent highlight keeps a tapped link from being tinted with the default selection
        // color.
        tvTishi.setHighlightColor(Color.TRANSPARENT);
        tvTishi.setText(ss);
        // This replaces the scrolling method set in onCreate. LinkMovementMethod delivers taps to
        // the ClickableSpans and, as a subclass of ScrollingMovementMethod, still scrolls.
        tvTishi.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void startH5(String url, String title) {
        final Intent intent = new Intent(baseActivty, WebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        baseActivty.startActivity(intent);
    }


    /**
     * Returns the start index of every match of s2 in s1 in ascending order, or an empty list when
     * there is none. Each search resumes one past the last hit, so overlapping matches count. For
     * s1 "abab" and s2 "ab" it finds 0, searches from 1 and finds 2, then searches from 3 and
     * finds nothing, giving [0, 2].
     */
    public static List<Integer> searchAllIndex(String s1, String s2) {
        List<Integer> list = new ArrayList<>();
        int pos = s1.indexOf(s2);
        if(pos != -1) list.add(pos);
        while (pos != -1) {
            pos++;
            pos = s1.indexOf(s2, pos);
            if(pos != -1) list.add(pos);
        }
        return list;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_pop_warm_prompt;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (onGeneralPopListener != null) {
            if (id == R.id.tv_ok) {
                // The confirm button always passes an empty string as the url.
                onGeneralPopListener.rightButton("");
            } else if (id == R.id.tv_no) {
                onGeneralPopListener.leftButton();
            }

        }
        // Runs for both buttons, whether or not a listener is set.
        this.dismiss();
    }

    public WarmPromptPop setOnGeneralPopListener(onGeneralPopListener onGeneralPopListener) {
        this.onGeneralPopListener = onGeneralPopListener;
        return this;
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }
}
