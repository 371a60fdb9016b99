package com.health.afyajamii.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import b.b.j.a.a;

import com.health.afyajamii.R;

import app.ads.AppUtils;

public class YoutubeTypeManagerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place before the layout is
        // inflated.
        AppUtils.applyTheme(this, false);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manage_youtube);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            r().p(toolbar);
        }

        a actionBar = s();
        if (actionBar != null) {
            actionBar.m(true);
            actionBar.t(getString(R.string.preference));
        }
    }
}
