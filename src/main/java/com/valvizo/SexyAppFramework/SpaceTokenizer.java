package com.valvizo.SexyAppFramework;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Words are separated by spaces, so a taggable is completed on its own and ends with a space.
 */
public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer
{
    @Override
    public int findTokenStart(CharSequence text, int cursor)
    {
        int i = cursor;
        while( i > 0 && text.charAt(i - 1) != ' ' )
            i--;
        return i;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor)
    {
        int i = cursor;
        while( i < text.length() && text.charAt(i) != ' ' )
            i++;
        return i;
    }

    /**
     * Spans of the suggestion are copied, so a styled suggestion keeps its style.
     */
    @Override
    public CharSequence terminateToken(CharSequence text)
    {
        if( text.length() > 0 && text.charAt(text.length() - 1) == ' ' )
            return text;
        if( text instanceof Spanned )
        {
            SpannableString sp = new SpannableString(text + " ");
            TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
            return sp;
        }
        return text + " ";
    }
}
