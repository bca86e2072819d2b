package com.lanvolia.heart.util;

/**
 * Posts one request to backend B off the calling thread; the answer is not used.
 */
class BackgroundPostTask implements Runnable {

    final String method;
    final String content;

    BackgroundPostTask(String method, String content) {
        this.method = method;
        this.content = content;
    }

    public void run() {
        String entry = NetworkUtils.buildEntryJson(this.method, this.content);
        try {
            // Any failure, network or other, is only logged. The caller gets no result and nothing
            // is retried.
            NetworkUtils.postForString(NetworkUtils.baseUrl + "linksmart_v2/index.php/Api/api", entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
