/*
 * Sets up the YouTube type management screen. It applies the theme before creation, inflates
 * activity_manage_youtube and, when the layout has a toolbar, makes it the action bar with an up
 * arrow and the preference title.
 */
package com.health.afyajamii.ui.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.health.afyajamii.R;

import app.ads.AppUtils;

public class YoutubeTypeManagerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this, false);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manage_youtube);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            getDelegate().setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.preference));
        }
    }
}
