package org.belveto.framework.controller.net.file.http;

/**
 * 下载回调，全部在主线程调用
 *
 * @param <T> 完成时的结果类型（下载为 File）
 */
public abstract class AjaxCallBack<T> {

    /**
     * Progress callbacks are on by default; progress(false, ...) turns them off.
     */
    private boolean progress = true;
    /**
     * Milliseconds; the default is at most one onLoading call per second.
     */
    private int rate = 1000;

    /**
     * 设置进度回调
     *
     * @param progress 是否回调 onLoading
     * @param rate     两次 onLoading 之间的最少毫秒数
     */
    public AjaxCallBack<T> progress(boolean progress, int rate) {
        this.progress = progress;
        this.rate = rate;
        // Returns this, so it can be chained straight after creating the callback.
        return this;
    }

    public boolean isProgress() {
        return progress;
    }

    public int getRate() {
        return rate;
    }

    /**
     * 开始
     */
    public void onStart() {
    }

    /**
     * 进度
     *
     * @param count   总大小
     * @param current 已完成的大小
     */
    public void onLoading(long count, long current) {
    }

    /**
     * 完成
     */
    public void onSuccess(T t) {
    }

    /**
     * 失败
     *
     * @param t       异常
     * @param errorNo HTTP响应码，没有响应时为0
     * @param strMsg  错误信息
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
