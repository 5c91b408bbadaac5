package com.valvizo.SexyAppFramework;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Android has no callback for the soft keyboard, so each layout compares the part of the window
 * that stays visible with the main layout's height.
 */
public class KeyboardShowingDetector implements ViewTreeObserver.OnGlobalLayoutListener
{
    // A keyboard covers more than this share of the layout; smaller changes are bars and insets.
    private static final float KEYBOARD_SHARE = 0.25f;

    private final View mMainLayout;
    private final KeyboardShowingListener mListener;
    private boolean mShowing = false;

    public KeyboardShowingDetector(View mainLayout, KeyboardShowingListener listener)
    {
        mMainLayout = mainLayout;
        mListener = listener;
    }

    /**
     * Tells the listener only when the state changes, since layouts come often.
     */
    @Override
    public void onGlobalLayout()
    {
        Rect visible = new Rect();
        mMainLayout.getWindowVisibleDisplayFrame(visible);
        int height = mMainLayout.getHeight();
        boolean showing = height - visible.height() > height * KEYBOARD_SHARE;
        if( showing == mShowing )
            return;
        mShowing = showing;
        if( showing )
            mListener.Showing();
        else
            mListener.Hiding();
    }
}
