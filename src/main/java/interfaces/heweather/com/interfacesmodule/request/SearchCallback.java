/*
 * Reduces the HTTP result of a city search to one listener call: the single Search record when its
 * status matches Code.OK, otherwise an error.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;

import java.util.List;

class SearchCallback implements ResultCallback<Search> {
    final SearchTask task;

    SearchCallback(SearchTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Throwable t) {
        if (null != task.listener) {
            task.listener.onError(t);
        }
    }

    @Override
    public void onResult(List<Search> result) {
        if (null != task.listener) {
            // Null, empty and multi-record results are all treated as empty data.
            if (null != result && result.size() == 1) {
                if (Code.OK.getCode().equalsIgnoreCase(result.get(0).getStatus())) {
                    task.listener.onSuccess((result.get(0)));
                } else {
                    // Whatever non-OK status the server sent, the message carries
                    // SDK_UNKNOWN_ERROR's code and text, not that status.
                    task.listener.onError(new Throwable(" Code [ " + Code.SDK_UNKNOWN_ERROR.getCode() + " ]," +
                            " msg [ " + Code.SDK_UNKNOWN_ERROR.getTxt() + " ] "));
                }
            } else {
                task.listener.onError(new RuntimeException(" Search data is empty "));
            }
        }

    }

}
