/*
 * Reduces the HTTP result of a solar elevation query to one listener call: the single
 * SolarElevationAngle on an OK status, or an error for a transport failure, a non-OK status or a
 * result that is not exactly one record.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.solar.SolarElevationAngle;

import java.util.List;

class SolarElevationCallback implements ResultCallback<SolarElevationAngle> {
    final SolarElevationTask task;

    SolarElevationCallback(SolarElevationTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (null != task.listener) {
            task.listener.onError(throwable);
        }
    }

    @Override
    public void onResult(List<SolarElevationAngle> result) {
        if (null != task.listener) {
            // Null, empty and multi-record lists all fall to the empty-data error.
            if (null != result && result.size() == 1) {
                SolarElevationAngle w = result.get(0);
                if (Code.OK.getCode().equalsIgnoreCase(w.getStatus())) {
                    task.listener.onSuccess(w);
                } else {
                    // Code.toEnum maps the status string; the error shows that enum's code and
                    // text.
                    Code code=Code.toEnum(w.getStatus());
                    task.listener.onError(new RuntimeException(" Return code ["+ code.getCode() +"]," +
                            " txt [" + code.getTxt() + "] "));
                }
            } else {
                task.listener.onError(new RuntimeException(" Solar elevation angle data is empty "));
            }
        }
    }
}
