/*
 * Selection-move callback; EditTextWatcher answers it by resending text and cursor.
 */
package com.valvizo.SexyAppFramework;

public interface ICursorListener
{
    void onSelectionChanged(int selStart, int selEnd);
}
