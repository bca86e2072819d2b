/*
 * Sends bracelet details to the server through the shared JsonHttpCmd flow. The thread started by
 * excute calls sendRequest, and handleCompleted receives the Response as its argument and builds
 * the SUCCESS and STATUS map.
 */
package com.lanvolia.heart.command;

import java.util.HashMap;

import org.belveto.framework.controller.net.http.client.HTTP_TYPE;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.belveto.framework.model.httpMode.HttpRequest;
import org.belveto.framework.model.httpMode.Response;
import org.json.JSONObject;

/**
 * Posts the JSON object from the notification as form parameters and reports the result as
 * "RES_UPDATE_PELMENEX".
 */
public class UpdateBraceletInfoCmd extends JsonHttpCmd
{
    @Override
    public void sendRequest(final INotification notification) {
        final HttpRequest httpRequest = new HttpRequest(LoginCmd.baseUrl + "CI/index.php/Api/api", this, notification);
        httpRequest.setType(HTTP_TYPE.POST);
        httpRequest.setmParam(this.toParamMap((JSONObject)notification.getObj()));
        this.sendHttpRequest(httpRequest);
    }
    
    @Override
    public void handleCompleted(final Object o) {
        // SUCCESS is true only for HTTP 200 with a code of 0. optInt reads a missing code as 0, so
        // such a body also counts as success.
        boolean booleanValue = false;
        String s = "";
        final Response response = (Response)o;
        if (response.getHttpCode() == 200) {
            try {
                final JSONObject jsonObject = new JSONObject(new String(response.getData(), "UTF-8"));
                if (jsonObject != null && jsonObject.optInt("code") == 0) {
                    booleanValue = true;
                }
                // STATUS carries the server's reason even when code is non-zero. It stays empty
                // for non-200 replies or unparsable bodies.
                s = jsonObject.optString("reason");
            }
            catch (Exception ex) {
                booleanValue = false;
            }
        }
        final HashMap<String, Object> paramInfo = new HashMap<String, Object>();
        paramInfo.put("SUCCESS", booleanValue);
        paramInfo.put("STATUS", s);
        this.addComplexResult(new Notification("RES_UPDATE_PELMENEX", response.getMeditorName(), paramInfo));
    }
}
