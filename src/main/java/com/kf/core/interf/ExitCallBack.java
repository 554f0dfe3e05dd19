/*
 * Callback with one method for each answer to the exit prompt: leave the game or keep playing.
 */
package com.kf.core.interf;

/**
 * 退出游戏回调
 */
public interface ExitCallBack {
    void onExitGame();

    void onContinueGame();
}
