package com.valvizo.SexyAppFramework;

import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;

/**
 * Sends the box's text and cursor to the native driver after each edit and cursor move. The box
 * detaches it while paused, so text set by the engine is not sent back.
 */
public class EditTextWatcher implements TextWatcher, ICursorListener
{
    private final TaggableMultiAutoCompleteTextview mEditBox;
    private final long mNativeDriverPtr;
    private final TaggableTextboxDriver mDriver;

    public EditTextWatcher(TaggableMultiAutoCompleteTextview editBox, long nativeDriverPtr, TaggableTextboxDriver driver)
    {
        mEditBox = editBox;
        mNativeDriverPtr = nativeDriverPtr;
        mDriver = driver;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        FireTextChanged();
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd)
    {
        FireTextChanged();
    }

    /**
     * The positions stay 0 until the box has been laid out and has a text layout.
     */
    private void FireTextChanged()
    {
        int selStart = mEditBox.getSelectionStart();
        int selEnd = mEditBox.getSelectionEnd();
        int lineX = 0;
        int pointY = 0;
        int texturePixel = 0;
        Layout layout = mEditBox.getLayout();
        if( layout != null && selStart >= 0 )
        {
            // lineX: the cursor's x within its line of text.
            lineX = (int) layout.getPrimaryHorizontal(selStart);
            // pointY: the top of the cursor's line in the box, after padding and scrolling.
            pointY = layout.getLineTop(layout.getLineForOffset(selStart)) + mEditBox.getTotalPaddingTop() - mEditBox.getScrollY();
            // texturePixel: the cursor's x in the box as drawn, after padding and scrolling.
            texturePixel = lineX + mEditBox.getTotalPaddingLeft() - mEditBox.getScrollX();
        }
        mDriver.FireTextChanged(mNativeDriverPtr, mEditBox.getText().toString(), selStart, selEnd, lineX, pointY, texturePixel);
    }
}
