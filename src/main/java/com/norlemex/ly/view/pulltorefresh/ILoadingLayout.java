package com.norlemex.ly.view.pulltorefresh;

/**
 * 刷新头部和底部布局的公共接口
 */
public interface ILoadingLayout {

    /**
     * 下拉刷新的状态
     */
    enum State {
        /**
         * 无效状态
         */
        NONE,
        /**
         * 重置
         */
        RESET,
        /**
         * 下拉刷新
         */
        PULL_TO_REFRESH,
        /**
         * 松开刷新
         */
        RELEASE_TO_REFRESH,
        /**
         * 正在刷新
         */
        REFRESHING,
        /**
         * 正在加载
         */
        @Deprecated
        LOADING,
        /**
         * 没有更多数据
         */
        NO_MORE_DATA,
    }

    /**
     * 获取当前状态
     */
    State getState();

    /**
     * 设置当前状态
     */
    void setState(State state);

    /**
     * 显示下拉进度
     *
     * @param scale
     */
    void onPull(float scale);

    /**
     * 获取头部或者尾部显示的内容的大小
     *
     * @return int
     */
    public int getContentSize();
}
