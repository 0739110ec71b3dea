/*
 * Single-method callback that hands one String result to its implementer.
 */
package com.evnovik.callback;

public interface StringCallback {
    void onResult(String value);
}
