package interfaces.heweather.com.interfacesmodule.request;

import android.content.Context;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.util.LocationHelper;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

/**
 * 城市搜索
 */
public class SearchRequest extends BaseRequest {
    public SearchRequest(Context context) {
        super(context);
    }

    /**
     * 请求附近的搜索
     *
     * @param lang     多语言
     * @param group    查询的类型
     * @param number   返回个数
     * @param listener 结果回调
     */
    public void searchNearby(Lang lang, String group, int number, HeWeather
            .OnResultSearchBeansListener listener) {
        // The location is looked up first; the search starts only when LocationSearchCallback
        // receives coordinates. A lookup failure reaches the listener instead.
        LocationHelper.requestLocation(context, new LocationSearchCallback(this, group, number,
                lang, listener));
    }
    /**
     * <p><strong>城市搜索</strong></p><br>
     *
     * @param location 所查询的地区
     * @param lang     多语言
     * @param group    查询的类型
     * @param number   返回个数
     * @param listener 结果回调
     */
    public void searchCity(String location, String group, int number, Lang lang,
                           HeWeather.OnResultSearchBeansListener listener) {
        // searchCity takes group and number before lang, but SearchTask takes lang first; keep
        // both in step when changing either signature.
        runCallback(new SearchTask(this, location, lang, group, number, listener));
    }


}
