package com.health.afyajamii.ui.activities;
public class MainActivity extends BaseActivity {}
