/*
 * Provides a multi-token autocomplete edit box that shows each occurrence of a configured taggable
 * string as an image of a TextView drawn over that stretch of text. A private watcher redraws the
 * tags when the characters just before the cursor spell a taggable. A dropdown pick redraws them
 * too. Both paths go through SplitOutAndDrawTags, which rebuilds the text with ImageSpans and
 * restores the selection. Every text watcher added is also kept in a list, so that all of them and
 * the cursor listener can be detached and reattached around programmatic edits. Populate must run
 * before any text change or item click, since both paths iterate mTaggables.
 */
package com.valvizo.SexyAppFramework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class TaggableMultiAutoCompleteTextview extends AppCompatMultiAutoCompleteTextView implements AdapterView.OnItemClickListener
{
    /**
     * Resource name looked up through SexyAppFrameworkActivity.GetResourceID; when it resolves,
     * tag images are drawn from that layout instead of a plain TextView.
     */
    public static final String RESOURCE_LAYOUT_TAGEDITTEXT = "layout.tag_edittext";
    
    private final String TAG = "TaggableMultiAutoCompleteTextview";

    /**
     * Strings drawn as tags; set only by Populate and iterated by the watcher and by the redraw.
     */
    List<String> mTaggables;
    /**
     * Mirrors every watcher registered with super, mTextWatcher included, so Pause and Resume can
     * detach and reattach them all.
     */
    private List<TextWatcher> mListeners = null;
    ICursorListener mCursorListener;
    /**
     * Holds the cursor listener while paused; mCursorListener is null for that span.
     */
    ICursorListener mPausedCursorListener;

    /**
     * This is only what GetMaxLength reports until SetMaxLength runs; no length filter is
     * installed by default.
     */
    int mMaxLength = 140;

    /**
     * Uses the running activity as context, so the box can be created from code that holds no
     * context.
     */
    public TaggableMultiAutoCompleteTextview()
    {
        super(SexyAppFrameworkActivity.instance());
        Init();
    }
    
    public TaggableMultiAutoCompleteTextview(Context context)
    {
        super(context);
        Init();
    }
    
    public TaggableMultiAutoCompleteTextview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Init();
    }
    
    public TaggableMultiAutoCompleteTextview(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        Init();
    }
    
    /**
     * Each constructor calls this after field initializers have run, so mTextWatcher is already
     * set and goes into mListeners like any other watcher; the box is also its own dropdown click
     * listener.
     */
    public void Init()
    {
        setTokenizer(new SpaceTokenizer());
        setOnItemClickListener(this);
        addTextChangedListener(mTextWatcher);
    }
    
    /**
     * The list is stored by reference, not copied.
     */
    public void Populate(List<String> taggables)
    {
        mTaggables = taggables;
    }
    
    /**
     * Forwards every selection change to the cursor listener; while paused that listener is null,
     * so changes are only logged.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd)
    {
        Log.v(TAG, String.format("onSelectionChanged %d-%d", selStart, selEnd));
        if( mCursorListener != null )
        {
            mCursorListener.onSelectionChanged(selStart, selEnd);
            Log.v(TAG, String.format("onSelectionChanged %d-%d listened", selStart, selEnd));
        }
    }
    
    public void SetCursorListener( ICursorListener listener )
    {
        mCursorListener = listener;
    }
    
    /**
     * Records the watcher before registering it so a later Pause can remove it; adding the same
     * watcher twice lists and registers it twice.
     */
    @Override
    public void addTextChangedListener( TextWatcher listener )
    {
        if( mListeners == null )
            mListeners = new ArrayList<TextWatcher>();
        mListeners.add(listener);
        super.addTextChangedListener(listener);
    }
    
    /**
     * Removes only the first listed copy of the watcher; super is asked to remove it even when it
     * is not listed.
     */
    @Override
    public void removeTextChangedListener( TextWatcher listener )
    {
        if( mListeners != null )
        {
            int i = mListeners.indexOf(listener);
            if( i >= 0 )
                mListeners.remove(i);
        }
        super.removeTextChangedListener(listener);
    }
    
    /**
     * Detaches every listed watcher from super while keeping the list, and parks the cursor
     * listener. Calls must pair with ResumeTextChangedListeners, and no watcher should be added in
     * between, since Resume re-registers every listed watcher. A second Pause leaves the parked
     * listener as it is.
     */
    public void PauseTextChangedListeners()
    {
        if( mListeners != null )
            for( TextWatcher it : mListeners )
                super.removeTextChangedListener(it);
        if( mCursorListener != null )
        {
            mPausedCursorListener = mCursorListener;
            mCursorListener = null;
        }
    }
    
    /**
     * Re-registers every listed watcher and restores the parked cursor listener.
     */
    public void ResumeTextChangedListeners()
    {
        if( mListeners != null )
            for( TextWatcher it : mListeners )
                super.addTextChangedListener(it);
        if( mPausedCursorListener != null )
        {
            mCursorListener = mPausedCursorListener;
            mPausedCursorListener = null;
        }
    }

    // Redraws the tags once a complete taggable has just been typed before the cursor
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Pauses all watchers, this one included, so the setText inside SplitOutAndDrawTags
            // does not call back here or report the redraw to other watchers.
            PauseTextChangedListeners();
            
            // Only edits that add characters are checked; pure deletions (count 0) leave the tags
            // as they are.
            if( count >= 1 )
            {
                String text = getText().toString();
                
                for( String taggable : mTaggables )
                {
                    // Example: text "a cat", cursor at 5, taggable "cat": start_chk is 2 and
                    // text.substring(2, 5) is "cat", so the tags are redrawn. A cursor nearer the
                    // start than the taggable's length gives a negative start_chk and is skipped.
                    int start_chk = getSelectionStart() - taggable.length();
                    
                    if( start_chk >= 0)
                    {
                        String test = text.substring(start_chk, getSelectionStart());
                        if( test.equals(taggable) )
                        {
                            SplitOutAndDrawTags();
                            // One redraw covers all taggables, so the search stops at the first
                            // match.
                            break;
                        }
                    }
                }
            }
            
            ResumeTextChangedListeners();
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            
        }
    };
    
    public void SplitOutAndDrawTags()
    {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getText());
        // The copy holds the tags of earlier redraws; they are dropped so they do not pile up, nor
        // stay over text that was edited since.
        for( ImageSpan old : spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), ImageSpan.class) )
            spannableStringBuilder.removeSpan(old);
        
        // The selection is saved before setText, which may move it; the rebuilt text keeps the
        // same characters, so the saved positions stay valid.
        String full = getText().toString();
        int sel_start = getSelectionStart();
        int sel_end = getSelectionEnd();
        
        // The pieces always concatenate back to full, and each taggable hit becomes a piece of its
        // own.
        List<String> split = new ArrayList<String>();
        split.add(full);
        
        // Matches are plain substring hits, not bounded by spaces. Pieces made by earlier tags are
        // searched by later ones, so when one taggable contains another, the order of mTaggables
        // decides which pieces end up equal to a taggable.
        for( String tag : mTaggables )
        {
            // Each hit replaces the piece with before, tag and after, and j steps onto the tag, so
            // the loop increment lands on the after part and later hits of the same tag are split
            // too. Example with "cat" in "a cat b cat": ["a ", "cat", " b cat"], then ["a ",
            // "cat", " b ", "cat", ""].
            for( int j=0; j < split.size(); j++ )
            {
                String word = split.get(j);
                int spot = word.indexOf(tag);
                if( spot != -1 )
                {
                    split.remove(j);
                    split.add(j, word.substring(spot + tag.length()));
                    split.add(j, tag);
                    split.add(j, word.substring(0, spot));
                    j++;
                }
            }
        }
        
        SexyAppFrameworkActivity activity = SexyAppFrameworkActivity.instance();
        // Running offset of the current piece; because the pieces rebuild full exactly, it indexes
        // the same characters in the builder.
        int location = 0;
        for( String tag : split )
        {
            if( tag.length() <= 0 )
                continue;
            TextView tv = GetATagTextView(activity);
            tv.setText(tag);
            // Only pieces equal to a taggable get an image; other pieces just advance location.
            if( mTaggables.contains(tag) )
            {
                // UNSPECIFIED lets the view take its natural size, and it must be laid out at that
                // size before it can draw, since a detached view has none.
                int measureSpec = MeasureSpec.makeMeasureSpec(0,  MeasureSpec.UNSPECIFIED);
                tv.measure(measureSpec, measureSpec);
                
                tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
                
                Bitmap b = Bitmap.createBitmap( tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888 );
                
                Canvas c = new Canvas(b);
                c.translate(-tv.getScrollX(),  -tv.getScrollY());
                tv.draw(c);
                
                // The cache is copied into a mutable bitmap so the image outlives
                // destroyDrawingCache.
                tv.setDrawingCacheEnabled(true);
                Bitmap cacheBmp = tv.getDrawingCache();
                Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
                tv.destroyDrawingCache();
                
                BitmapDrawable bmpDrawable = new BitmapDrawable(viewBmp);
                
                // Without bounds the drawable has an empty size and the span would show nothing.
                bmpDrawable.setBounds(0,0,bmpDrawable.getIntrinsicWidth(), bmpDrawable.getIntrinsicHeight());
                
                ImageSpan span = new ImageSpan(bmpDrawable);
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the tag outside the
                // image.
                spannableStringBuilder.setSpan(span, location, location + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            location += tag.length();
        }
        
        setText(spannableStringBuilder);
        setSelection(sel_start, sel_end);
    }

    /**
     * The layout is inflated with no parent, so its root layout params are ignored; its root must
     * be a TextView or the cast throws.
     */
    protected TextView GetATagTextView(SexyAppFrameworkActivity activity) {
        TextView tv;
        Integer resourceId = SexyAppFrameworkActivity.GetResourceID(RESOURCE_LAYOUT_TAGEDITTEXT);
        if( resourceId == null ) {
            tv = new TextView(activity.getApplicationContext());
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tv = (TextView) layoutInflater.inflate( resourceId, null );
        }
        return tv;
    }

    /**
     * Runs with watchers still attached, so the setText of the redraw reaches every registered
     * watcher and the cursor listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        SplitOutAndDrawTags();
    }

    /**
     * Swaps the first LengthFilter found for one with the new cap, or appends one when none
     * exists; other filters keep their order. A LengthFilter limits only later input, so text
     * already present is not trimmed.
     */
    public void SetMaxLength(int new_max)
    {
        mMaxLength = new_max;

        InputFilter[] RetainedFilters = getFilters();

        InputFilter.LengthFilter newFilter = new InputFilter.LengthFilter(mMaxLength);

        if(RetainedFilters != null)
        {
            for( int i = 0; i < RetainedFilters.length; ++i )
            {
                if( RetainedFilters[i] instanceof InputFilter.LengthFilter )
                {
                    RetainedFilters[i] = newFilter;
                    // Set again, since the text keeps its own copy of the filters.
                    setFilters(RetainedFilters);
                    return;
                }
            }

            InputFilter[] addNewFilter = new InputFilter[RetainedFilters.length + 1];

            System.arraycopy( RetainedFilters, 0, addNewFilter, 0, RetainedFilters.length );
            addNewFilter[addNewFilter.length - 1] = newFilter;
            setFilters(addNewFilter);
        }
        else
        {
            setFilters( new InputFilter[] {newFilter} );
        }
    }

    public int GetMaxLength(){return mMaxLength;}

}
