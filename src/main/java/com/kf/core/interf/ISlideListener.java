/*
 * Callback fired on a horizontal swipe, passing the direction as a string.
 */
package com.kf.core.interf;

/**
 * 滑动手势监听，orientation 为 "LEFT" 或 "RIGHT"
 */
public interface ISlideListener {
    void onSlide(String orientation);
}
