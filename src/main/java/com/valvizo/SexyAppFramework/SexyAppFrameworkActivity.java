package com.valvizo.SexyAppFramework;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The game's activity. The native engine reaches it statically, so the running one is kept, and the
 * text boxes are laid out in its main layout.
 */
public class SexyAppFrameworkActivity extends AppCompatActivity
{
    private static SexyAppFrameworkActivity sInstance = null;

    private RelativeLayout mMainLayout;

    public static SexyAppFrameworkActivity instance()
    {
        return sInstance;
    }

    /**
     * The name reads type.name, as in "layout.tag_edittext". Returns null where the app has no such
     * resource, so callers can fall back to a default.
     */
    public static Integer GetResourceID(String name)
    {
        int dot = name.indexOf('.');
        int id = sInstance.getResources().getIdentifier(name.substring(dot + 1), name.substring(0, dot), sInstance.getPackageName());
        return id == 0 ? null : id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sInstance = this;
        mMainLayout = new RelativeLayout(this);
        setContentView(mMainLayout);
    }

    public RelativeLayout GetMainLayout()
    {
        return mMainLayout;
    }
}
