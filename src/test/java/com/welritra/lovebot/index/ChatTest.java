/*
 * Drives ChatActivity under Robolectric. The first test covers the preset first row and the send
 * button, which shows only for non-blank input. It then checks that sent text is trimmed and
 * appended, that views in the first row copy text to the clipboard, and that an EvenBusChat post
 * closes the activity. The second test reaches the private layout listener by reflection and feeds
 * it a fake decor view whose visible frame shrinks by a chosen keyboard height, then reads the
 * content view's bottom padding.
 */
package com.welritra.lovebot.index;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melveria.instantreply.R;
import com.welritra.lovebot.AppTestBase;
import com.welritra.lovebot.eventbus.EvenBusChat;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTestBase {

    @Test
    public void sendCopyAndClose() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // The first row is the preset message that is already in the list after setup, and its
        // zuo_tv_fuzi view is expected to be hidden.
        View first = list.getChildAt(0);
        assertTrue(((TextView) first.findViewById(R.id.message)).getText().toString().startsWith("1.在下面黏贴"));
        assertEquals(View.GONE, first.findViewById(R.id.zuo_tv_fuzi).getVisibility());

        EditText input = chat.findViewById(R.id.et_neirong);
        View send = chat.findViewById(R.id.tv_send);
        // Whitespace-only text counts as empty, so the button stays hidden. The padded text below
        // is expected back with its outer spaces trimmed and its inner space kept.
        input.setText("   ");
        assertEquals(View.GONE, send.getVisibility());
        input.setText("  在吗 你好 ");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // Idling the main looper runs the work posted by the click, so the cleared input and the
        // new row can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, send.getVisibility());
        // One preset row plus the sent one gives the count of 2.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("在吗 你好", ((TextView) list.getChildAt(1).findViewById(R.id.message)).getText().toString());

        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        first.findViewById(R.id.tv_xizhao).performClick();
        assertEquals("我去洗澡了", clip.getPrimaryClip().getItemAt(0).getText().toString());
        first.findViewById(R.id.tv_en).performClick();
        assertEquals("嗯", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Posting the event must finish the activity, so nothing after this may rely on it being
        // active.
        EventBus.getDefault().post(new EvenBusChat());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void keyboardPaddingIsTheKeyboardHeight() throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        View content = chat.findViewById(android.R.id.content);
        int height = chat.getResources().getDisplayMetrics().heightPixels;
        // A one-element array lets the anonymous view read a height that the test changes between
        // layout passes.
        int[] keyboard = {0};
        // The visible frame: below a 24 px status bar and above the keyboard.
        View decor = new View(chat) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect r) {
                r.set(0, 24, 320, height - keyboard[0]);
            }
        };
        // The private method takes the decor view first and the content view second, matching the
        // invoke call below.
        Method listen = ChatActivity.class.getDeclaredMethod("getGlobalLayoutListener", View.class, View.class);
        listen.setAccessible(true);
        ViewTreeObserver.OnGlobalLayoutListener listener = (ViewTreeObserver.OnGlobalLayoutListener) listen.invoke(chat, decor, content);
        listener.onGlobalLayout();
        // With a keyboard of 0 the frame bottom equals the screen height, so there is no padding.
        // With 200 the frame bottom rises by 200 and the padding must be exactly 200, unaffected
        // by the 24 px top offset.
        assertEquals(0, content.getPaddingBottom());
        keyboard[0] = 200;
        listener.onGlobalLayout();
        assertEquals(200, content.getPaddingBottom());
    }
}
