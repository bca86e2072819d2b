/*
 * Filters the HTTP result of a sunrise and sunset query. Unlike the single-record callbacks, it
 * accepts any number of records, passes every OK one to the listener as a list, and reports an
 * error only when none is OK.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.solar.SolarSunriseSunset;

import java.util.ArrayList;
import java.util.List;

class SunriseSunsetCallback implements ResultCallback<SolarSunriseSunset> {
    final SunriseSunsetTask task;

    SunriseSunsetCallback(SunriseSunsetTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (null != task.listener) {
            task.listener.onError(throwable);
        }
    }

    @Override
    public void onResult(List<SolarSunriseSunset> result) {
        if (null != task.listener) {
            // A null or empty result skips the loop and goes straight to the empty-data error.
            if (null != result && result.size() > 0) {
                // 只保留状态正常的数据，同时记下最后一个错误状态
                List<SolarSunriseSunset> list = new ArrayList<>();
                Code code = Code.UNKNOWN_CODE;
                for (int i = 0; i < result.size(); i++) {
                    if (Code.OK.getCode().equalsIgnoreCase(result.get(i).getStatus())) {
                        list.add(result.get(i));
                    } else {
                        // Each non-OK entry overwrites code. With statuses OK, A, B the list holds
                        // one record and succeeds, while with A, B alone the error reports B.
                        code = Code.toEnum(result.get(i).getStatus());
                    }
                }
                if (list.size() > 0) {
                    task.listener.onSuccess(list);
                } else {
                    task.listener.onError(new Throwable(" Code [ " + code.getCode() + " ]," +
                            " msg [ " + code.getTxt() + " ] "));
                }
            } else {
                task.listener.onError(new RuntimeException(" Solar elevation angle data is empty "));
            }
        }
    }
}
