package com.facebook.ads;

/** Plain stand-in for Facebook Audience Network's Ad (the served SDK is not used). */
public interface Ad {
}
