/*
 * The Callable behind requestSyncString; it builds the same auth-stamped entry as buildEntryJson,
 * inline, and posts it with postForString.
 */
package com.lanvolia.heart.util;

import com.lanvolia.heart.model.entry.HttpEntryModel;

import java.util.concurrent.Callable;

final class PostStringTask implements Callable {
    final String method;
    final String content;


    PostStringTask(String method, String content) {
        this.method = method;
        this.content = content;
    }

    public String doPost() {
        String result = "";
        HttpEntryModel entryModel = new HttpEntryModel();
        Long time = System.currentTimeMillis();
        // Auth is MD5 hex applied twice to the time, the method and a fixed suffix, joined by |;
        // the same time value is stored in the entry.
        entryModel.setAuth(BraceletUtils.md5Hex(BraceletUtils.md5Hex(time + "|" + this.method + "|AUTH_SALT_PLACEHOLDER")));
        entryModel.setMethod(this.method);
        entryModel.setTime(time);
        entryModel.setContent(this.content);
        String entry = entryModel.toString();

        try {
            // Exceptions are printed, and the result stays at its empty-string default.
            result = NetworkUtils.postForString(NetworkUtils.baseUrl + "linksmart_v2/index.php/Api/api", entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public Object call() {
        return this.doPost();
    }

}
