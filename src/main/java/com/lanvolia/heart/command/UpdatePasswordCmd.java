/*
 * Posts a password update built from the notification's JSON object to the API endpoint. The reply
 * becomes a map with "success" and "status", which is sent as RES_UOPDATE_PASSWORD to the mediator
 * named in the response.
 */
package com.lanvolia.heart.command;

import java.util.HashMap;
import java.util.Map;

import org.belveto.framework.controller.net.http.client.HTTP_TYPE;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.belveto.framework.model.httpMode.HttpRequest;
import org.belveto.framework.model.httpMode.Response;
import org.json.JSONObject;

public class UpdatePasswordCmd extends JsonHttpCmd {

	@Override
	public void sendRequest(INotification notification) {
		HttpRequest httpRequest = new HttpRequest(LoginCmd.baseUrl + "CI/index.php/Api/api", this, notification);
		httpRequest.setType(HTTP_TYPE.POST);
		// The payload must be a JSONObject; toParamMap turns it into the POST parameters.
		httpRequest.setmParam(toParamMap((JSONObject) notification.getObj()));
		this.sendHttpRequest(httpRequest);
	}

	@Override
	public void handleCompleted(Object data) {
		Response response = (Response) data;
		boolean result = false;
		String status = "";

		// Success needs HTTP 200 and a body whose code is 0. optInt returns 0 when code is absent,
		// so a body without code also counts as success.
		if (response.getHttpCode() == 200) {
			try {
				String json = new String(response.getData(),"UTF-8");
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null && jsonObject.optInt("code") == 0) {

					result = true;
				} else {
					result = false;

				}
				// status takes the reason field, or an empty string when it is absent. A decoding
				// or parsing failure leaves status empty and result false.
				status = jsonObject.optString("reason");
			} catch (Exception e) {
				result = false;

			}
		} else {
			result = false;

		}
		Map<String, Object> hashMap = new HashMap<>();
		hashMap.put("success", result);
		hashMap.put("status", status);
		addComplexResult(new Notification("RES_UOPDATE_PASSWORD",response.getMeditorName(),hashMap));
	}
}
