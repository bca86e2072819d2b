/*
 * onResult and onError do nothing by default, so an implementer that overrides neither pair never
 * sees the outcome. Overriding onSuccess or onFailure bypasses the matching short method entirely.
 */
package interfaces.heweather.com.interfacesmodule.request;

import java.util.List;

/**
 * 数据请求的回调。HttpClient 调用 onSuccess / onFailure；只实现 onResult / onError 的回调
 * 经由默认实现收到同一结果。
 */
public interface ResultCallback<T> {

    default void onSuccess(List<T> list) {
        onResult(list);
    }

    default void onResult(List<T> list) {
    }

    default void onFailure(Throwable throwable) {
        onError(throwable);
    }

    default void onError(Throwable throwable) {
    }
}
