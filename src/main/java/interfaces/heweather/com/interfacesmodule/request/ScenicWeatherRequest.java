/*
 * Public entry point for scenic weather: it packs the location, language, unit and listener into a
 * ScenicWeatherTask and hands it to the inherited runCallback, so the query itself is built only
 * when the task runs.
 */
package interfaces.heweather.com.interfacesmodule.request;

import android.content.Context;

import interfaces.heweather.com.interfacesmodule.view.HeWeather;

/**
 * 景点天气
 */
public class ScenicWeatherRequest extends BaseRequest {
    public ScenicWeatherRequest(Context context) {
        super(context);
    }

    /**
     * <p><strong>景点天气</strong></p><br>
     *
     * @param location 所查询的地区
     * @param lang     多语言
     * @param unit     单位选择
     * @param listener 结果回调
     */
    public void getScenicWeather(String location, interfaces.heweather.com.interfacesmodule
            .bean.Lang lang, interfaces.heweather.com.interfacesmodule.bean.Unit unit,
                                 HeWeather.OnResultScenicBeansListener listener) {
        runCallback(new ScenicWeatherTask(this, location, lang, unit, listener));
    }
}
