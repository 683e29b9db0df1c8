package com.jalroza.rawanyol.util;

/**
 * 自定义监听器
 * <p>
 * 滑动时停止释放前View
 * 选中时选中当前View
 */
public interface OnViewPagerListener {

    /**
     * 初始化完成
     */
    void onInitComplete();

    /**
     * 当前选中View
     *
     * @param position 当前View被选中
     */
    void onPageSelected(int position, boolean isBottom);

    /**
     * 释放View
     *
     * @param position 滑动结束移除Page回调
     */
    void onPageRelease(boolean isNext, int position);
}
