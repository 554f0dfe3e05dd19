package com.kf.gdt.interf;

/**
 * 广点通
 */
public interface IGdtAction {

    /**
     * 上报动作数据
     *
     * @param clickId 点击 id
     */
    void logAction(String clickId);
}
