package com.lanvolia.heart.model.entry;


/**
 * Envelope of every request to the upload server: the method name, the time, the salted
 * auth hash and the JSON text of the request itself.
 */
public class HttpEntryModel {
    private String auth = "";
    private String method = "";
    /**
     * A Long, so setTime(null) is written as the bare literal null.
     */
    private Long time = 0L;
    private String content = "";

    public HttpEntryModel() {

    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // auth and method are placed between quotes exactly as set.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"auth\":\"").append(auth).append("\",");
        sb.append("\"method\":\"").append(method).append("\",");
        sb.append("\"time\":").append(time).append(",");
        // content already holds JSON text, so it is appended without quotes.
        sb.append("\"content\":").append(content == null || content.length() == 0 ? "{}" : content);
        sb.append('}');
        return sb.toString();
    }

}
