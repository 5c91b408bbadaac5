/*
 * Robolectric tests for the taggable text box. setUp launches MainActivity and shows a box through
 * TaggableTextboxDriver with pointer 77, margins 5 and 6, a cap of 20, a hint, and the taggables
 * "#win" and "#gems". It then idles the main looper so work the driver queued there has run before
 * mEditBox is read. Keystrokes go through an InputConnection as a soft keyboard's would, and every
 * FireTextChanged the box sends to the engine is recorded in NativeCalls.sCalls. tags() turns the
 * ImageSpans that draw taggables as tags into ranges that can be compared.
 */
package com.valvizo.SexyAppFramework;

import android.os.Looper;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valvizo.BejeweledBlitz.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.engine.NativeCalls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaggableTextboxTest {
    private RelativeLayout mMainLayout;
    private TaggableTextboxDriver mDriver;
    private TaggableMultiAutoCompleteTextview mBox;

    @Before
    public void setUp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mMainLayout = activity.GetMainLayout();
        mDriver = new TaggableTextboxDriver(77L);
        mDriver.Show(5, 6, 300, 80, 20, "Say it", new String[] {"#win", "#gems"});
        idle();
        // The package-visible field is read directly, since Show hands back nothing.
        mBox = mDriver.mEditBox;
        // Dropped so each test sees only the calls its own steps cause.
        NativeCalls.sCalls.clear();
    }

    /**
     * Runs everything posted to the main looper, including work the driver queues from other
     * threads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String text) {
        // A fresh connection each time is enough; commitText with 1 leaves the cursor after the
        // committed text.
        InputConnection keyboard = mBox.onCreateInputConnection(new EditorInfo());
        keyboard.commitText(text, 1);
        idle();
    }

    /** The range of each ImageSpan, as "start-end" */
    private String tags() {
        Spanned text = mBox.getText();
        List<String> ranges = new ArrayList<>();
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class))
            ranges.add(text.getSpanStart(span) + "-" + text.getSpanEnd(span));
        return String.join(" ", ranges);
    }

    @Test
    public void showPutsBoxInMainLayout() {
        assertSame(mMainLayout, mBox.getParent());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBox.getLayoutParams();
        assertEquals(5, params.leftMargin);
        assertEquals(6, params.topMargin);
        assertEquals("Say it", mBox.getHint().toString());
        assertEquals(2, mBox.getAdapter().getCount());
        assertEquals("#gems", mBox.getAdapter().getItem(1));
        assertEquals(20, mBox.GetMaxLength());
        // Show is expected to put its LengthFilter first among the filters.
        assertEquals(20, ((InputFilter.LengthFilter) mBox.getFilters()[0]).getMax());
        assertTrue(mBox.hasFocus());
    }

    @Test
    public void setTextSetsTagsAndSelectionWithoutEchoAndRefusesOverCap() {
        // "gg #win" holds "#win" at offsets 3 to 7, so that range gets the one image; selection 1
        // to 2 is applied as given.
        assertTrue(mDriver.SetText("gg #win", 1, 2));
        assertEquals("gg #win", mBox.getText().toString());
        assertEquals("3-7", tags());
        assertEquals(1, mBox.getSelectionStart());
        assertEquals(2, mBox.getSelectionEnd());
        // No echo: the watcher is detached while the engine sets text, so nothing is sent back.
        assertTrue(NativeCalls.sCalls.isEmpty());

        // 21 characters is over the cap of 20, so SetText refuses and the earlier text stays.
        assertFalse(mDriver.SetText("123456789012345678901", 0, 0));
        assertEquals("gg #win", mBox.getText().toString());
    }

    @Test
    public void typingAndCursorMovesReachEngine() {
        type("hey");
        assertEquals("FireTextChanged", NativeCalls.sCalls.get(0).method());
        assertEquals(77L, NativeCalls.sCalls.get(0).ptr());
        List<Object> args = NativeCalls.sCalls.get(0).args();
        assertEquals(Arrays.asList("hey", 3, 3), args.subList(0, 3));
        // The fourth argument is lineX; after three characters the cursor's x is past 0.
        assertTrue((int) args.get(3) > 0);
        NativeCalls.sCalls.clear();
        // A cursor move alone fires onSelectionChanged and so resends. At offset 0 the line top is
        // 0, giving pointY = paddingTop - scrollY and texturePixel = 0 + paddingLeft - scrollX,
        // with no scroll here.
        mBox.setSelection(0);
        // At the line's start: lineX 0, and the texture pixel is the padding
        assertEquals(Arrays.asList("hey", 0, 0, 0, mBox.getTotalPaddingTop(), mBox.getTotalPaddingLeft()), NativeCalls.sCalls.get(0).args());
    }

    @Test
    public void typedOrPickedTaggableIsDrawnAsTag() {
        type("go #win");
        assertEquals("go #win", mBox.getText().toString());
        // A typed word that matches a taggable gets an image over exactly its characters.
        assertEquals("3-7", tags());

        type(" #ge");
        // The adapter filters on the token "#ge" and leaves only "#gems".
        mBox.showDropDown();
        idle();
        // A tap on the first suggestion, "#gems", the one left after filtering
        ListView suggestions = ReflectionHelpers.<ListPopupWindow>getField(mBox, "mPopup").getListView();
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        // The token "#ge" at 8 to 11 is replaced by terminateToken's "#gems ", so the image spans
        // 8 to 13 and leaves out the space.
        assertEquals("go #win #gems ", mBox.getText().toString());
        assertEquals("3-7 8-13", tags());
    }

    @Test
    public void editedTagLosesItsImageAtNextRedraw() {
        type("#win");
        // Deletes the one character before the cursor, leaving "#wi".
        mBox.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
        type(" #gems");
        assertEquals("#wi #gems", mBox.getText().toString());
        // "#wi" matches no taggable, so only "#gems" at 4 to 9 keeps an image.
        assertEquals("4-9", tags());
    }

    @Test
    public void setTextFromEngineThreadRightAfterShowFindsTheBox() throws InterruptedException {
        // A separate pointer, 78, keeps this box's calls apart from the one setUp made.
        TaggableTextboxDriver driver = new TaggableTextboxDriver(78L);
        AtomicBoolean posted = new AtomicBoolean();
        // Show and SetText both come from a non-main thread before the main looper has run
        // anything, so SetText is expected to succeed while Show's work is still queued.
        Thread engine = new Thread(() -> {
            driver.Show(0, 0, 300, 80, 20, "", new String[] {"#win"});
            posted.set(driver.SetText("ok #win", 7, 7));
        });
        engine.start();
        engine.join();
        // After join, idle runs the queued work so the box exists and holds the text.
        idle();
        assertTrue(posted.get());
        assertEquals("ok #win", driver.mEditBox.getText().toString());
    }

    @Test
    public void keyboardShowingAndHidingMoveFocus() {
        // As on a phone: out of touch mode, clearFocus would hand focus straight back to the box
        ReflectionHelpers.callInstanceMethod(mBox.getViewRootImpl(), "ensureTouchModeLocally", ClassParameter.from(boolean.class, true));
        // The box starts with focus from Show, so focus is cleared first to see the detector give
        // it back.
        mBox.clearFocus();
        // The layout runs past the visible frame as when the keyboard covers it
        mMainLayout.layout(0, 0, mMainLayout.getWidth(), mMainLayout.getHeight() * 3);
        mMainLayout.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(mBox.hasFocus());
        // Told once per change, not on every layout
        mBox.clearFocus();
        // The state is still showing, so onGlobalLayout returns early and the cleared focus stays
        // cleared.
        mMainLayout.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(mBox.hasFocus());
        mBox.requestFocus();
        // Now the layout is shorter than the visible frame, so the difference is negative and
        // below the share; Hiding takes focus away.
        mMainLayout.layout(0, 0, mMainLayout.getWidth(), mMainLayout.getHeight() / 3);
        mMainLayout.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(mBox.hasFocus());
    }

    @Test
    public void closeTakesBoxAndDetectorAway() {
        mDriver.Close();
        idle();
        assertNull(mBox.getParent());
        assertEquals(0, mMainLayout.getChildCount());
        // The keyboard-sized layout that refocused the box before does nothing now, which shows
        // Close also removed the detector.
        mMainLayout.layout(0, 0, mMainLayout.getWidth(), mMainLayout.getHeight() * 3);
        mMainLayout.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(mBox.hasFocus());
    }

    @Test
    public void setMaxLengthSwapsFirstLengthFilterOrAppendsOne() {
        InputFilter caps = new InputFilter.AllCaps();
        // AllCaps followed by two LengthFilters checks that only the first LengthFilter is
        // replaced.
        mBox.setFilters(new InputFilter[] {caps, new InputFilter.LengthFilter(20), new InputFilter.LengthFilter(30)});
        mBox.SetMaxLength(3);
        // AllCaps then the new cap of 3 turns "abcdef" into "ABC".
        type("abcdef");
        assertEquals("ABC", mBox.getText().toString());
        InputFilter[] filters = mBox.getFilters();
        assertSame(caps, filters[0]);
        assertEquals(3, ((InputFilter.LengthFilter) filters[1]).getMax());
        assertEquals(30, ((InputFilter.LengthFilter) filters[2]).getMax());

        mBox.setFilters(new InputFilter[] {caps});
        // With no LengthFilter present, one is added after the existing filters, at index 1.
        mBox.SetMaxLength(4);
        assertEquals(4, ((InputFilter.LengthFilter) mBox.getFilters()[1]).getMax());
    }

    @Test
    public void taggableTwiceGetsTwoTags() {
        mDriver.SetText("#win or #win", 0, 0);
        // Each occurrence gets its own image: 0 to 4 and 8 to 12.
        assertEquals("0-4 8-12", tags());
    }

    @Test
    public void tokenizerSplitsAtSpacesAndEndsWithOne() {
        SpaceTokenizer tokenizer = new SpaceTokenizer();
        // From 6 the scan walks back to the character after the space at index 2, so 3; in "ab"
        // there is no space, so 0.
        assertEquals(3, tokenizer.findTokenStart("ab #wi", 6));
        assertEquals(0, tokenizer.findTokenStart("ab", 1));
        // The scan stops on the space at index 2, or at the end, 5, when no space follows.
        assertEquals(2, tokenizer.findTokenEnd("ab cd", 1));
        assertEquals(5, tokenizer.findTokenEnd("ab cd", 4));
        assertEquals("#x ", tokenizer.terminateToken("#x").toString());
        assertEquals("#x ", tokenizer.terminateToken("#x ").toString());
        SpannableString styled = new SpannableString("#x");
        // StyleSpan(1) is bold; copySpansFrom carries it over to the result that has the added
        // space.
        styled.setSpan(new StyleSpan(1), 0, 2, 0);
        Spanned done = (Spanned) tokenizer.terminateToken(styled);
        assertEquals(1, done.getSpans(0, 2, StyleSpan.class).length);
    }
}
