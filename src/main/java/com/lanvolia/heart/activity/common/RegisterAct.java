/*
 * Collects an e-mail user name and a password and checks them locally. It then sends a
 * CMD_REGISTER notification, handled by the RegisterCmd that registNotifications registers. A
 * RES_REGISTER reply closes the loading dialog. On success the screen sends a login command with
 * the same credentials and finishes; on failure it shows the server's status text.
 */
package com.lanvolia.heart.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.command.RegisterCmd;
import com.lanvolia.heart.ui.LoadingDialog;
import com.lanvolia.heart.util.ApiRequestBuilder;
import com.lanvolia.heart.util.BraceletUtils;

import java.util.HashMap;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.json.JSONObject;

@ELayout(Layout = R.layout.activity_register)
public class RegisterAct extends PELMENEXBaseAct implements View.OnClickListener {
	@EWidget(id = R.id.title)
	private TextView txtTitle;
	@EWidget(id = R.id.goBack)
	private ImageView imgGoBack;
	@EWidget(id = R.id.etRegisterNameValue)
	private EditText etRegisterNameValue;
	@EWidget(id = R.id.etRegisterPasswdNameValue)
	private EditText etRegisterPasswdNameValue;
	@EWidget(id = R.id.btnRegister)
	private Button btnRegister;
	
	private LoadingDialog loading;

	@Override
	public void handNotification(INotification notification) {
		if ("RES_REGISTER".equals(notification.getName())) {
			handleRegisterResponse(notification);
		}
	}
	
	/**
	 * Any failure reported by the framework closes the loading dialog so the form can be used
	 * again.
	 */
	@Override
	public void handleException(SoftException e) {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

	@Override
	public void initView(View view, Bundle bundle) {
		txtTitle.setText(R.string.register_name);
		imgGoBack.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[] { "RES_REGISTER"};
	}

	@Override
	public void registNotifications() {
		registNotification("CMD_REGISTER", new RegisterCmd());
	}

	@Override
	public void removeNotifications() {
		removeNotification("CMD_REGISTER");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			finish();
			break;
		case R.id.btnRegister:
			// The loading dialog is shown only while the activity is not finishing, and the
			// request is sent either way.
			if (onEnd()) {
				if (loading == null) {
					loading = new LoadingDialog(this);
				}
				loading.setMessage(R.string.registering_wate);
				if (!isFinishing()) {
					loading.show();
				}
				submitRegistration();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 提交注册请求
	 */
	private void submitRegistration() {
		// The user name is trimmed before sending, so an address with surrounding spaces is sent
		// without them.
		JSONObject json = ApiRequestBuilder.buildRegisterRequest(
				etRegisterNameValue.getText().toString().trim(),
				etRegisterPasswdNameValue.getText().toString(),
				BraceletUtils.getDeviceId(this));
		sendNotification(new Notification("CMD_REGISTER", mediatorName, json));
	}


	/**
	 * Checks run in order and stop at the first failure with its own toast: empty name, empty
	 * password, bad e-mail format, then password length. For example, a password of "abc12" has
	 * five characters and is rejected, while "abc123" passes.
	 */
	private boolean onEnd() {
		// 检测用户名是否为空
		if (BraceletUtils.isEmptyString(etRegisterNameValue.getText().toString().trim())) {
			showToast(R.string.igore_pass_word_act_username_not_null);
			return false;
		}

		// 检测密码是否为空
		if (BraceletUtils.isEmptyString(etRegisterPasswdNameValue.getText().toString()
				.toString().trim())) {
			showToast(R.string.password_not_null);
			return false;
		}
		// 检测用户的邮箱格式
		if (!BraceletUtils.isValidEmail(etRegisterNameValue.getText().toString().trim())) {
			showToast(R.string.igore_pass_word_act_email_not_comfirm);
			return false;
		}
		// 判断密码长度是否合法
		if (etRegisterPasswdNameValue.getText().toString().trim().length() < 6) {
			showToast(R.string.igore_pass_word_act_new_password);
			return false;
		}
		return true;

	}

	private void handleRegisterResponse(INotification notification) {

		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		// The reply object is expected to be a map with a Boolean "success" entry and a "status"
		// entry.
		HashMap<String, Object> result = (HashMap<String, Object>) notification.getObj();
		if (result == null || !((Boolean) result.get("success"))) {
			showToast(result.get("status").toString());
			return;
		}
		showToast(R.string.register_success);

		// 进行登录
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", etRegisterNameValue.getText().toString().trim());
		map.put("passWord", etRegisterPasswdNameValue.getText().toString().trim());
		// After a successful registration, the trimmed name and password go out as a login request
		// of type 1048615. The screen then closes without waiting for the login reply.
		sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048615, map));
		finish();

	}
}
