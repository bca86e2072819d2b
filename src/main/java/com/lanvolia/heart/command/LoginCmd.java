/*
 * Posts login parameters to the account server and turns the reply into a RES_LOGIN notification.
 * sendRequest flattens the notification's JSONObject with toParamMap into POST parameters.
 * handleCompleted decodes the body as UTF-8 JSON. When the reply's code is 0, it builds a Session
 * from the reply, stores it in shared preferences under PARAM_SESSION and sets it on the
 * application instance. Every reply, failed or not, ends in a map holding success and status, sent
 * to the mediator named in the response.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.HashMap;

import org.belveto.framework.controller.net.http.client.HTTP_TYPE;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.belveto.framework.model.httpMode.HttpRequest;
import org.belveto.framework.model.httpMode.Response;
import org.json.JSONObject;

public class LoginCmd extends JsonHttpCmd {
	/** 账号服务器的地址（所有账号命令共用） */
	public static String baseUrl = "http://203.0.113.10/";

	@Override
	public void sendRequest(INotification notification) {
		HttpRequest request = new HttpRequest(baseUrl + "CI/index.php/Api/api", this, notification);
		request.setType(HTTP_TYPE.POST);
		// The notification payload must be a JSONObject, or this cast throws ClassCastException.
		JSONObject param = (JSONObject)notification.getObj();
		request.setmParam(this.toParamMap(param));
		this.sendHttpRequest(request);
	}

	@Override
	public void handleCompleted(Object result) {
		Response response = (Response)result;
		boolean success = false;
		String status = "";
		if (response.getHttpCode() == 200) {
			try {
				String responStr = new String(response.getData(), "UTF-8");
				JSONObject mSession = new JSONObject(responStr);
				// optInt yields 0 when code is missing or not numeric, so such a reply is also
				// taken as success.
				if (mSession != null && mSession.optInt("code") == 0) {
					Session session = new Session(mSession.optBoolean("update"), mSession.optInt("uid"), mSession.optString("nick_name"), mSession.optString("sex"), mSession.optString("birth"), mSession.optString("height"), mSession.optString("weight"));
					SharedPrefUtil.putObject(MelsaviaMyApplication.getInstance(), "PARAM_SESSION", session);
					MelsaviaMyApplication.getInstance().setSession(session);
					success = true;
				}

				// status takes the server's reason whatever the code is. It stays empty on a
				// non-200 reply or when decoding or parsing throws.
				status = mSession.optString("reason");
			} catch (Exception e) {
				success = false;
			}
		}

		HashMap map = new HashMap();
		map.put("success", Boolean.valueOf(success));
		map.put("status", status);
		Notification notification = new Notification("RES_LOGIN", response.getMeditorName(), map);
		this.addComplexResult(notification);
	}
}
