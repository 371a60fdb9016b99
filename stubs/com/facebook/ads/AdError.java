package com.facebook.ads;

/** Plain stand-in for Facebook Audience Network's AdError: the stand-ins never fail. */
public class AdError {
}
