package com.google.firebase.dynamiclinks.internal;

/** Plain stand-in for a Dynamic Links API call. */
public abstract class DynamicLinksCall<T> {
    abstract T doExecute(DynamicLinksApi api) throws Exception;
}
