package com.welritra.lovebot.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.melveria.instantreply.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: itemNumber rows are visible and the middle row is the selection. Dragging or
 * flinging moves the list (selecting is called as the middle row changes) and it settles on a row
 * (endSelect). A tap on a row scrolls it to the middle.
 */
public class WheelView extends View {

    public interface OnSelectListener {
        /** The wheel has settled on this row. */
        void endSelect(int id, String text);

        /** This row is passing the middle while the wheel moves. */
        void selecting(int id, String text);
    }

    private final List<String> mData = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFling;
    private VelocityTracker mVelocityTracker;

    private OnSelectListener mOnSelectListener;
    private int mItemNumber;
    private int mUnitHeight;
    private float mNormalTextSize;
    private float mSelectedTextSize;
    private int mNormalTextColor;
    private int mSelectedTextColor;
    private boolean mWithInputText;

    /** Scroll position in px: row i is in the middle when mOffset == i * mUnitHeight. */
    private int mOffset;
    private int mSelected;
    private int mLastReported = -1;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
        mItemNumber = a.getInt(R.styleable.WheelView_itemNumberWheelView, 5);
        mUnitHeight = a.getDimensionPixelSize(R.styleable.WheelView_unitHeightWheelView, (int) (40 * density));
        mNormalTextSize = a.getDimension(R.styleable.WheelView_normalTextSizeWheelView, sp(15));
        mSelectedTextSize = a.getDimension(R.styleable.WheelView_selectedTextSizeWheelView, sp(18));
        mNormalTextColor = a.getColor(R.styleable.WheelView_normalTextColorWheelView, Color.parseColor("#999999"));
        mSelectedTextColor = a.getColor(R.styleable.WheelView_selectedTextColorWheelView, Color.parseColor("#333333"));
        mLinePaint.setColor(a.getColor(R.styleable.WheelView_lineColorWheelView, Color.parseColor("#E0E0E0")));
        mLinePaint.setStrokeWidth(a.getDimension(R.styleable.WheelView_lineHeightWheelView, density));
        mWithInputText = a.getBoolean(R.styleable.WheelView_withInputTextWheelView, false);
        a.recycle();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * Whether the selection is also offered as editable text; only the plain list is drawn here.
     */
    public void setWithInputText(boolean withInputText) {
        mWithInputText = withInputText;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /** Number of visible rows; the view is that many rows high unless its layout fixes the height. */
    public void setItemNumber(int itemNumber) {
        mItemNumber = itemNumber;
        requestLayout();
        invalidate();
    }

    /** Replaces the rows, keeping the selected index where it still exists. */
    public void refreshData(List<String> data) {
        mData.clear();
        mData.addAll(data);
        mScroller.forceFinished(true);
        mSelected = Math.max(0, Math.min(mSelected, mData.size() - 1));
        mOffset = mSelected * mUnitHeight;
        mLastReported = mSelected;
        invalidate();
    }

    /**
     * Puts the row at index in the middle at once, without calling the listener (so a view that
     * drives the wheel is not called back).
     */
    public void setDefault(int index) {
        if (index < 0 || index >= mData.size()) {
            return;
        }
        mScroller.forceFinished(true);
        mSelected = index;
        mLastReported = index;
        mOffset = index * mUnitHeight;
        invalidate();
    }

    public int getSelected() {
        return mSelected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(mItemNumber * mUnitHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int current = nearestIndex();
        for (int i = 0; i < mData.size(); i++) {
            float y = centerY + i * mUnitHeight - mOffset;
            if (y < -mUnitHeight || y > getHeight() + mUnitHeight) {
                continue;
            }
            boolean selected = i == current;
            mTextPaint.setTextSize(selected ? mSelectedTextSize : mNormalTextSize);
            mTextPaint.setColor(selected ? mSelectedTextColor : mNormalTextColor);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            canvas.drawText(mData.get(i), centerX, y - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
        float top = centerY - mUnitHeight / 2f;
        float bottom = centerY + mUnitHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownY = mLastY = event.getY();
                mDragging = false;
                // Keeps a scrolling parent from taking the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    scrollToOffset(mOffset + (int) (mLastY - event.getY()));
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFling) {
                        mScroller.fling(0, mOffset, 0, -velocity, 0, 0, 0, maxOffset());
                        postInvalidateOnAnimation();
                    } else {
                        settle(nearestIndex());
                    }
                } else {
                    // A tap: the touched row goes to the middle.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / mUnitHeight);
                    settle(Math.max(0, Math.min(mData.size() - 1, nearestIndex() + rows)));
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                settle(nearestIndex());
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollToOffset(mScroller.getCurrY());
            if (mScroller.isFinished()) {
                // A fling ends anywhere; it then snaps to the nearest row.
                settle(nearestIndex());
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * Scrolls smoothly to the row at index, or, when it is already in the middle, reports it.
     */
    private void settle(int index) {
        int target = index * mUnitHeight;
        if (mOffset != target) {
            mScroller.startScroll(0, mOffset, 0, target - mOffset, 200);
            postInvalidateOnAnimation();
            return;
        }
        mSelected = index;
        mLastReported = index;
        invalidate();
        if (mOnSelectListener != null) {
            mOnSelectListener.endSelect(index, mData.get(index));
        }
    }

    private void scrollToOffset(int offset) {
        mOffset = Math.max(0, Math.min(maxOffset(), offset));
        int current = nearestIndex();
        if (current != mLastReported) {
            mLastReported = current;
            if (mOnSelectListener != null) {
                mOnSelectListener.selecting(current, mData.get(current));
            }
        }
        invalidate();
    }

    private int nearestIndex() {
        if (mData.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(mData.size() - 1, Math.round((float) mOffset / mUnitHeight)));
    }

    private int maxOffset() {
        return Math.max(0, (mData.size() - 1) * mUnitHeight);
    }
}
