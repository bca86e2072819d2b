/*
 * Form for setting a new password for an account given as an email. A click on submit validates
 * both fields, shows a loading dialog and sends "CMD_UPDATE_PASSWORD" with a JSON body, handled by
 * the UpdatePasswordCmd registered here. The "RES_UOPDATE_PASSWORD" reply closes the dialog and
 * either finishes the screen or shows the returned status text.
 */
package com.lanvolia.heart.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.command.UpdatePasswordCmd;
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

/**
 * 修改用户密码
 *
 */
@ELayout(Layout = R.layout.activity_update_passwd)
public class IgroePassWordAct extends PELMENEXBaseAct implements View.OnClickListener {

    @EWidget(id = R.id.title)
    private TextView titleText;

    @EWidget(id = R.id.goBack)
    private ImageView backButton;

    @EWidget(id = R.id.etRegisterNameValue)
    private EditText accountEdit;

    @EWidget(id = R.id.etRegisterPasswdNameValue)
    private EditText passwordEdit;

    @EWidget(id = R.id.btnRegister)
    private Button submitButton;

    private LoadingDialog progressDialog;

    @Override
    public void handNotification(INotification notif) {
        if ("RES_UOPDATE_PASSWORD".equals(notif.getName())) {
            onUpdatePasswordResult(notif);
        }
    }

    /**
     * Dismisses the loading dialog before reading the reply. Success needs a non-null map whose
     * "success" entry is true, and then the screen closes. Otherwise the "status" entry is shown
     * as a toast.
     */
    private void onUpdatePasswordResult(INotification notif) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>)notif.getObj();
        if (map != null && (Boolean)map.get("success")) {
            showToast(R.string.igore_pass_word_act_update_password_success);
            this.finish();
        } else {
            showToast(map.get("status").toString());
        }
    }

    @Override
    public void handleException(SoftException softExc) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void initView(View view, Bundle arg2) {
        this.backButton.setOnClickListener(this);
        titleText.setText(R.string.igore_pass_word_act_update_password_title);

        this.submitButton.setOnClickListener(this);
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[] {"RES_UOPDATE_PASSWORD"};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBack:
                this.finish();
                break;
            case R.id.btnRegister:

                // The request is sent only when every check in onEnd passes.
                if (onEnd()) {
                    onRegister();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: account empty,
     * account not a valid email, password empty, then password shorter than 6. Both fields are
     * trimmed first, so "  abc12 " counts as 5 characters and is rejected.
     */
    private boolean onEnd() {
        String accountString = accountEdit.getText().toString().trim();
        if (BraceletUtils.isEmptyString(accountString)) {
            showToast(R.string.igore_pass_word_act_username_not_null);
            return false;
        } else if (!BraceletUtils.isValidEmail(accountEdit.getText().toString().trim())) {
            showToast(R.string.igore_pass_word_act_email_not_comfirm);
            return false;
        }

        if (BraceletUtils.isEmptyString(passwordEdit.getText().toString().trim())) {
            showToast(R.string.igore_pass_word_act_new_password_not_null);
            return false;
        } else if (passwordEdit.getText().toString().trim().length() < 6) {
            showToast(R.string.igore_pass_word_act_new_password);
            return false;
        }
        return true;
    };

    /**
     * Reuses one LoadingDialog across submits and skips showing it while the activity is
     * finishing. The account is sent trimmed but the password is sent as typed, so leading or
     * trailing spaces around a password that passed the trimmed length check are included.
     */
    private void onRegister() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setMessage(R.string.igore_pass_word_act_update_password);
        if (!this.isFinishing()) {
            progressDialog.show();
        }

        JSONObject param = ApiRequestBuilder.buildPasswordResetRequest(accountEdit.getText().toString()
                .trim(), passwordEdit.getText().toString());
        Notification notification =
                new Notification("CMD_UPDATE_PASSWORD", mediatorName, param);
        this.sendNotification(notification);

    }

    @Override
    public void registNotifications() {
        registNotification("CMD_UPDATE_PASSWORD", new UpdatePasswordCmd());
    }

    @Override
    public void removeNotifications() {
        removeNotification("CMD_UPDATE_PASSWORD");
    }

}
