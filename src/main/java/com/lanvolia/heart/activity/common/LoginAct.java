/*
 * Drives the login screen. A tap on the login button validates the two text fields, shows a
 * loading dialog and sends a CMD_LOGIN notification. That notification carries a JSON request
 * built from the credentials, a device id and the app version. The activity listens for RES_LOGIN,
 * whose map payload decides between a toast with its status text and moving on to NewFrameAct. It
 * also listens for RES_PROJECT_PUBLIC of type 1048615, whose userName and passWord entries trigger
 * the same login without the input checks. The shared loading dialog is created lazily and is
 * closed by the result handler and by handleException.
 */
package com.lanvolia.heart.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.command.LoginCmd;
import com.lanvolia.heart.ui.LoadingDialog;
import com.lanvolia.heart.util.ApiRequestBuilder;
import com.lanvolia.heart.util.BraceletUtils;

import java.util.HashMap;

import org.belveto.framework.controller.util.imp.DevicesUtils;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.json.JSONObject;

@ELayout(Layout = R.layout.activity_login)
public class LoginAct extends PELMENEXBaseAct implements View.OnClickListener {

	@EWidget(id = R.id.goBack)
	private ImageView backImage;
	@EWidget(id = R.id.title)
	private TextView titleView;
	@EWidget(id = R.id.etLoginNameValue)
	private EditText userNameInput;
	@EWidget(id = R.id.etLoginPasswdNameValue)
	private EditText passwordInput;
	@EWidget(id = R.id.btnLogin)
	private Button loginButton;
	@EWidget(id = R.id.btnRegister)
	private Button registerButton;
	@EWidget(id = R.id.tvIgorePassword)
	private TextView forgotPasswordText;

	/**
	 * Stays null until the first login and is then reused, which is why onLoginResult and
	 * handleException check for null before dismissing.
	 */
	private LoadingDialog loadingDialog;

	private void login(String userName, String password) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage(R.string.loging_wate);
		// On a finishing activity the dialog is not shown, but the request below is still sent.
		if (!isFinishing()) {
			loadingDialog.show();
		}
		JSONObject obj = ApiRequestBuilder.buildLoginRequest(userName, password, BraceletUtils.getDeviceId(this),
				DevicesUtils.getVersion(this));
		this.sendNotification(new Notification("CMD_LOGIN", mediatorName, obj));
	}

	/**
	 * The payload must be a HashMap with userName and passWord entries. Values judged empty by
	 * isEmptyString end the call silently. Other values go to login as they are, without the trim
	 * and email check that typed input gets.
	 */
	private void loginFromNotification(INotification notification) {
		HashMap map = (HashMap) notification.getObj();
		String userName = map.get("userName").toString();
		String password = map.get("passWord").toString();
		if (BraceletUtils.isEmptyString(userName) || BraceletUtils.isEmptyString(password)) {
			return;
		}
		login(userName, password);
	}

	// 校验输入
	private boolean validateInput() {
		// Checks run in this order and stop at the first failure with its toast: empty user name,
		// empty password, then user name not a valid email. A password shorter than 6 characters
		// only warns, so "ab" with a valid email still returns true and logs in.
		if (BraceletUtils.isEmptyString(userNameInput.getText().toString().trim())) { // 用户名
			showToast(R.string.igore_pass_word_act_username_not_null);
			return false;
		} else if (BraceletUtils.isEmptyString(passwordInput.getText().toString().trim())) { // 密码不为空
			showToast(R.string.password_not_null);
			return false;
		} else if (!BraceletUtils.isValidEmail(userNameInput.getText().toString().trim())) { // 判断格式
			showToast(R.string.igore_pass_word_act_email_not_comfirm);
			return false;
		} else if (passwordInput.getText().toString().trim().length() < 6) { // 检验密码长度，仅提示
			showToast(R.string.igore_pass_word_act_new_password);
		}
		return true;
	}

	// 登录反馈
	private void onLoginResult(INotification notification) {
		// The dialog closes before the payload is read, so it goes away on both success and
		// failure.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		HashMap map = (HashMap) notification.getObj();
		// A success entry of false takes the failure path, whose toast shows the status entry
		// converted to text.
		if (map == null || !(Boolean) map.get("success")) {
			// 登录失败
			showToast(map.get("status").toString());
			return;
		}
		showToast(R.string.login_success);
		changeView(NewFrameAct.class);
		// Finishing removes the login screen from the back stack once NewFrameAct has been
		// started.
		finish();
	}

	@Override
	public void handNotification(INotification notification) {
		if ("RES_LOGIN".equals(notification.getName())) {
			onLoginResult(notification);
		} else if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
			// Only type 1048615 is acted on; other types of this notification are ignored.
			switch (notification.getType()) {
			case 1048615:
				loginFromNotification(notification);
				break;
			}
		}
	}

	@Override
	public void handleException(SoftException error) {
		// A framework error only closes the dialog; no message is shown to the user.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		backImage.setVisibility(View.GONE);
		titleView.setText(R.string.login_name);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		forgotPasswordText.setOnClickListener(this);
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[] { "RES_LOGIN", "RES_PROJECT_PUBLIC" };
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			if (validateInput()) {
				this.login(userNameInput.getText().toString().trim(), passwordInput.getText().toString().trim());
			}
			break;
		case R.id.btnRegister:
			changeView(RegisterAct.class);
			break;
		case R.id.tvIgorePassword:
			changeView(IgroePassWordAct.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void registNotifications() {
		// Pairs CMD_LOGIN, the name login sends, with a LoginCmd; removeNotifications drops it
		// under the same name.
		registNotification("CMD_LOGIN", new LoginCmd());
	}

	@Override
	public void removeNotifications() {
		removeNotification("CMD_LOGIN");
	}
}
