/*
 * Drives one taggable edit box for native code identified by mNativeDriverPtr, and does every view
 * operation on the UI thread through runOnUiThread. Show builds the box, fills its taggables and
 * dropdown, and places it in the main RelativeLayout at the given rectangle. It also attaches an
 * EditTextWatcher and a KeyboardShowingDetector. SetText, Hiding, Showing and Close then act on
 * the box that Show stored in mEditBox. Runnables posted from another thread run in the order they
 * were posted, which lets calls made right after Show find the box.
 */
package com.valvizo.SexyAppFramework;

import android.content.Context;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaggableTextboxDriver implements KeyboardShowingListener
{
    

    private static final String TAG = "TaggableTextbox.Driver";
    public static final String RESOURCE_LAYOUT_TAGGABLEDROPDOWN = "layout.dropdown_item_line";
    public static final String RESOURCE_LAYOUT_TAGGABLEEDITTEXT = "layout.taggable_edittext";


    /**
     * Handle passed on to the EditTextWatcher; Java code here only stores it.
     */
    private long mNativeDriverPtr;
    // Set on the UI thread by Show's runnable and read on the engine's thread by SetText.
    volatile TaggableMultiAutoCompleteTextview mEditBox;
    private EditTextWatcher mEditTextWatcher;
    private KeyboardShowingDetector mKeyboardShowingDetector;

    /**
     * Captured at construction, so every later call uses the activity that was running then.
     */
    SexyAppFrameworkActivity mActivityInstance;

    public TaggableTextboxDriver(long nativeDriverPtr)
    {
        mNativeDriverPtr = nativeDriverPtr;
        mEditBox = null;

        mActivityInstance = SexyAppFrameworkActivity.instance();
    }

    /**
     * The cap is checked once Show's runnable has created the box; before that the update is posted
     * behind Show's runnable, and the box's length filter caps it. Returns true when the update is
     * posted, not when it is applied.
     */
    public boolean SetText(final String text, final int selectionStart, final int selectionEnd)
    {
        // Read once into a local, so the check uses one value while Show's runnable may assign the
        // field on the UI thread.
        TaggableMultiAutoCompleteTextview editBox = mEditBox;
        if(editBox != null && text.length() > editBox.GetMaxLength())
        {
            // text length is longer than what it should be, this should not happen.
            Log.w("SetText", String.format( "SetText should not exceed maxLength. text [%s] of length [%d] exceeds max [%d]", text, text.length(), editBox.GetMaxLength()));
            return false;
        }

        // selectionStart and selectionEnd must lie within text, since setSelection rejects
        // positions past its end.
        mActivityInstance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.v("TaggableTextboxDriver", String.format("SetText -> run %s,%d,%d", text, selectionStart, selectionEnd));
                if( mEditBox != null ){
                    // Pausing detaches mEditTextWatcher, the box's own redraw watcher and the
                    // cursor listener, so this programmatic change is not reported as typing.
                    mEditBox.PauseTextChangedListeners();
                    mEditBox.setText(text);
                    // This is called directly because the watcher that would trigger it is paused.
                    // setSelection comes after it because the redraw restores the selection it
                    // found, which setText had moved.
                    mEditBox.SplitOutAndDrawTags();
                    mEditBox.setSelection( selectionStart, selectionEnd);
                    Log.v("TaggableTextboxDriver", String.format("text has been set -> %s,%d,%d", text, selectionStart, selectionEnd));
                    mEditBox.ResumeTextChangedListeners();
                }

            }
        });
        return true;
    }

    public void Show(final int x, final int y, final int width, final int height, final int maxGlyphs, final String hintText, final String[] taggables)
    {
        mActivityInstance.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                Log.v("ShowTextbox",String.format("show -> run %d,%d,%d,%d %s",x, y, width, height, hintText));
                List<String> taggable_list = new ArrayList<String>();
                // An empty array gives a new empty list; otherwise the list is a fixed-size view
                // over the caller's array, which the adapter below also uses.
                if( taggables.length > 0 )
                    taggable_list = Arrays.asList(taggables);

                // Assigned before configuration ends; a SetText posted after Show runs only once
                // this runnable completes, so it does not see a half-built box.
                mEditBox = GenerateEditBox();
                mEditBox.Populate(taggable_list);
                mEditBox.setAdapter(new ArrayAdapter<String>(mActivityInstance, GetDropdownResourceId(), taggables));

                mEditBox.setHint(hintText);
                RelativeLayout mainLayout = GetMainLayout();

                mEditTextWatcher = new EditTextWatcher(mEditBox, mNativeDriverPtr, TaggableTextboxDriver.this);
                mKeyboardShowingDetector = new KeyboardShowingDetector( mainLayout, TaggableTextboxDriver.this );

                // The box is placed by margins inside the RelativeLayout, so x and y are pixel
                // offsets from its top-left corner.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( width, height );
                params.leftMargin = x;
                params.topMargin = y;
                
                mainLayout.addView( mEditBox, params );
                
                // mEditTextWatcher receives text changes here and selection changes through
                // SetCursorListener.
                mEditBox.addTextChangedListener(mEditTextWatcher);
                mEditBox.SetCursorListener(mEditTextWatcher);
                
                mEditBox.setFocusableInTouchMode(true);
                mEditBox.requestFocus();
                mEditBox.bringToFront();

                
                // maxGlyphs becomes both the box's LengthFilter cap and the limit SetText checks.
                mEditBox.SetMaxLength(maxGlyphs);
                // Key listener with autotext on and no automatic capitalization.
                TextKeyListener keyListener = TextKeyListener.getInstance( true, TextKeyListener.Capitalize.NONE );
                mEditBox.setKeyListener(keyListener);
                
                // Each Show adds a detector here; Close removes the current one.
                mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardShowingDetector);

            }
        });
    }
    
    protected RelativeLayout GetMainLayout()
    {
        return mActivityInstance.GetMainLayout();
    }

    protected int GetDropdownResourceId()
    {
        // Falls back to the platform's one-line dropdown item when the named layout does not
        // resolve.
        Integer line_id = SexyAppFrameworkActivity.GetResourceID(RESOURCE_LAYOUT_TAGGABLEDROPDOWN);
        if( line_id == null )
            return android.R.layout.simple_dropdown_item_1line;
        return line_id;
    }

    protected TaggableMultiAutoCompleteTextview GenerateEditBox()
    {
        TaggableMultiAutoCompleteTextview ret = null;
        // When the named layout resolves, its root must be a TaggableMultiAutoCompleteTextview or
        // the cast throws.
        Integer resourceId = SexyAppFrameworkActivity.GetResourceID(RESOURCE_LAYOUT_TAGGABLEEDITTEXT);
        if( resourceId == null ) {
            ret = new TaggableMultiAutoCompleteTextview( mActivityInstance );
        } else {
            LayoutInflater layoutInflater = (LayoutInflater)mActivityInstance.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ret = (TaggableMultiAutoCompleteTextview) layoutInflater.inflate( resourceId, null );
        }
        return ret;
    }
    
    
    
    /**
     * Assumes Show has already run, since mEditBox is used without a null check.
     */
    @Override
    public void Hiding() 
    {
        mActivityInstance.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                mEditBox.clearFocus();
            }
        });
    }



    /**
     * Gives focus back the same way Show first gives it; like Hiding, this assumes mEditBox is
     * set.
     */
    @Override
    public void Showing() 
    {
        mActivityInstance.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                mEditBox.setFocusableInTouchMode(true);
                mEditBox.requestFocus();
            }
        });
    }
    
    
    
    
    /**
     * Posted behind Show's runnable, so a Close made right after Show still finds the box; it does
     * nothing if Show never ran. The keyboard is hidden before removeView, because the window
     * token comes from the attached view.
     */
    public void Close()
    {
        mActivityInstance.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if( mEditBox == null )
                    return;
                mEditBox.clearFocus();
                InputMethodManager mgr = (InputMethodManager) mActivityInstance.getSystemService( Context.INPUT_METHOD_SERVICE );
                mgr.hideSoftInputFromWindow( mEditBox.getWindowToken(), 0 );
                
                Log.v(TAG, "hidden keyboard" );
                RelativeLayout mainLayout = GetMainLayout();
                // Removed before the view, so the detector no longer reacts to layout passes of
                // the main layout; mEditBox stays set after removal.
                mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mKeyboardShowingDetector);
                mainLayout.removeView(mEditBox);
                
                Log.v(TAG, "Closed" );
            }
        });
    }
    
    /**
     * Declared native, so its body is supplied by a loaded native library, not by Java.
     */
    native void FireTextChanged( long driverPtr, String text, int selectionStart, int selectionEnd, int lineX, int pointY, int texturePixel );
}
