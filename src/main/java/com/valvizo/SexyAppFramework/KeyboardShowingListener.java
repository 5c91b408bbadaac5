/*
 * KeyboardShowingDetector calls these once each time the keyboard state flips.
 */
package com.valvizo.SexyAppFramework;

public interface KeyboardShowingListener
{
    void Showing();

    void Hiding();
}
