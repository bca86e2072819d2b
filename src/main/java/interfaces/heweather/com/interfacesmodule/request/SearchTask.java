/*
 * Sends one city search: run puts the location, language code, group and result count into a map
 * and adds auth parameters through the owning SearchRequest. It then sets key from HeConfig and
 * issues a GET whose parsed Search list is handled by a SearchCallback that reads listener back
 * from this task.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.config.ApiConfig;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.view.HeConfig;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.HashMap;

class SearchTask implements BaseRequest.ParamsTask {
    final SearchRequest request;
    final String location;
    final Lang lang;
    final String group;
    final int number;
    final HeWeather.OnResultSearchBeansListener listener;

    SearchTask(SearchRequest request, String location, Lang lang, String group, int number,
               HeWeather.OnResultSearchBeansListener listener) {
        this.request = request;
        this.location = location;
        this.lang = lang;
        this.group = group;
        this.number = number;
        this.listener = listener;
    }


    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("location", location);
        params.put("lang", lang.getCode());
        params.put("group", group);
        // The count is sent as decimal text, so 10 becomes "10".
        params.put("number", number + "");
        request.addAuthParams(params);
        // This is put after addAuthParams, so if that call also wrote a "key" entry, HashMap.put
        // replaces it with HeConfig's value.
        params.put("key", HeConfig.getKey());
        // Its own host setting, ApiConfig.searchBaseUrl, not ApiConfig.baseUrl, so changing the base
        // URL does not move city search.
        HttpClient.getInstance().get(ApiConfig.searchBaseUrl + "find", params, Search
                .class, new SearchCallback(this));
    }
}
