/*
 * Asks the server whether an update is available and reports the answer as RES_CHECK_UPDATE.
 * sendRequest posts the notification's JSON object as form fields, and handleCompleted turns the
 * response into a map with SUCCESS and STATUS.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.util.BraceletUtils;

import java.util.HashMap;

import org.belveto.framework.controller.net.http.client.HTTP_TYPE;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.belveto.framework.model.httpMode.HttpRequest;
import org.belveto.framework.model.httpMode.Response;
import org.json.JSONObject;

public class CheckUpdateCmd extends JsonHttpCmd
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
        // SUCCESS starts true and is cleared by a non-200 status, an empty body, a non-zero code
        // or any parse error. STATUS stays false unless the server answered with code 0.
        boolean booleanValue = true;
        boolean b = false;
        final Response response = (Response)o;
        if (response.getHttpCode() == 200) {
            try {
                final String str = new String(response.getData(), "UTF-8");
                System.out.println("result--->" + str);
                if (!BraceletUtils.isEmptyString(str)) {
                    final JSONObject jsonObject = new JSONObject(str);
                    // A body without a code field reads as 1 and so counts as failure.
                    if (jsonObject.optInt("code", 1) == 0) {
                        // optBoolean gives false when update is absent.
                        b = jsonObject.optBoolean("update");
                    }
                    else {
                        booleanValue = false;
                    }
                }
                else {
                    booleanValue = false;
                }
            }
            catch (Exception ex) {
                booleanValue = false;
            }
        }
        else {
            booleanValue = false;
        }
        final HashMap<String, Object> paramInfo = new HashMap<String, Object>();
        paramInfo.put("SUCCESS", booleanValue);
        paramInfo.put("STATUS", b);
        this.addComplexResult(new Notification("RES_CHECK_UPDATE", response.getMeditorName(), paramInfo));
    }
}
