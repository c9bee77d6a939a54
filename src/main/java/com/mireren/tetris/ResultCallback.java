/*
 * A single-method callback that hands one string result back to its caller.
 */
package com.mireren.tetris;

public interface ResultCallback {
    void onResult(String result);
}
