/*
 * A Callable that builds a signed entry with buildEntryJson and posts it through postForModel;
 * requestSync runs it and waits for the result.
 */
package com.lanvolia.heart.util;

import com.lanvolia.heart.model.entry.HttpResultEntryModel;

import java.util.concurrent.Callable;

final class PostResultTask implements Callable {
    final String method;
    final String content;

    PostResultTask(String method, String content) {
        this.method = method;
        this.content = content;
    }

    public HttpResultEntryModel doPost() {
        HttpResultEntryModel result = null;
        String entry = NetworkUtils.buildEntryJson(this.method, this.content);
        try {
            // Any exception is printed and gives null, so callers cannot tell a network failure
            // from a non-200 status.
            result = NetworkUtils.postForModel(NetworkUtils.baseUrl + "linksmart_v2/index.php/Api/api", entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public Object call() {
        return this.doPost();
    }


}
