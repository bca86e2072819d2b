/*
 * Feedback form screen where the right-hand title text acts as the submit button. A submission
 * needs non-empty trimmed content and email, and temp must not exceed 500. submitFeedback packs
 * the user id, bracelet version and model, country, phone brand and model, app name and version,
 * OS release, email and description into a JSON object, hands it to NetworkUtils.postInBackground
 * under the name "linksmart_feedback" and closes the screen.
 */
package com.lanvolia.heart.activity.setting;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseAct;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.NetworkUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.Locale;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.json.JSONException;
import org.json.JSONObject;

@ELayout(Layout = R.layout.activity_feed_back)
public class FeedBackAct extends PELMENEXBaseAct implements View.OnClickListener {

    @EWidget(id = R.id.goBack)
    ImageView goBack;
    @EWidget(id = R.id.title)
    TextView title;
    @EWidget(id = R.id.tvRight)
    TextView tv_submit;
    @EWidget(id = R.id.et_content)
    EditText et_content;
    @EWidget(id = R.id.et_email)
    EditText et_email;
    @EWidget(id = R.id.tv_sum)
    TextView tv_sum;
    /**
     * Starts at 0; onClick refuses to submit while it is above 500. It is package-visible, and the
     * text watcher created in onEnd receives this activity.
     */
    int temp = 0;

    @Override
    public String[] listNotificationInterests() {
        return new String[]{};
    }

    @Override
    public void handNotification(INotification mNotification) {

    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        title.setVisibility(View.VISIBLE);
        tv_submit.setVisibility(View.VISIBLE);
        title.setText(R.string.feedback);
        tv_submit.setText(R.string.submit);
        // Wires the back and submit clicks and attaches the content text watcher.
        onEnd();

    }

    private void onEnd() {
        goBack.setOnClickListener(this);
        et_content.addTextChangedListener(new FeedBackTextWatcher(this));
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBack:
                this.finish();
                break;
            case R.id.tvRight:
                // Trimming first means whitespace-only content or email counts as empty. The empty
                // check comes before the length check, so blank fields get the contnt_isEmpty
                // toast whatever temp holds.
                if (BraceletUtils.isEmptyString(et_content.getText().toString().trim())
                        || BraceletUtils.isEmptyString(et_email.getText().toString().trim())) {
                    showToast(getResources().getString(R.string.contnt_isEmpty));
                } else if (temp > 500) {
                    showToast(getResources().getString(R.string.feedback_content_tip));
                } else {
                    submitFeedback();
                }
                break;
            default:
                break;
        }
    }

    private void submitFeedback() {

        Session session = MelsaviaMyApplication.getInstance().getSession();
        String app_name = getResources().getString(R.string.app_name);
        String app_ver = NetworkUtils.getAppVersionName(this);
        // Fallback text used when no version name is found; the same kind of fallback covers the
        // OS release and the country below.
        if (BraceletUtils.isEmptyString(app_ver)) {
            app_ver = "未知版本";
        }
        String Band_name = session.getBluetoothDeviceName();
        if (BraceletUtils.isEmptyString(Band_name)) {
        }
        String band_num = session.getFirmware();
        if (BraceletUtils.isEmptyString(band_num)) {
        }
        String phone = Build.MODEL;
        if (BraceletUtils.isEmptyString(phone)) {
        }
        String android_ver = Build.VERSION.RELEASE;
        if (BraceletUtils.isEmptyString(android_ver)) {
            android_ver = "未知版本";
        }
        String country = Locale.getDefault().getCountry();
        if (BraceletUtils.isEmptyString(country)) {
            country = "未知国家";
        }
        String Email = et_email.getText().toString().trim();
        if (BraceletUtils.isEmptyString(Email)) {
            Email = "";
        }
        String Description = et_content.getText().toString().trim();
        if (BraceletUtils.isEmptyString(Description)) {
            Description = "";
        }
        // A JSONException here is logged and nothing is posted, but finish still runs below, so
        // the screen closes either way.
        JSONObject data = new JSONObject();
        try {
            data.put("Uid", session.getUid());
            data.put("Band_num", BraceletUtils.getDeviceVersion());
            data.put("Band_name", BraceletUtils.getDeviceModelOrEmpty());
            data.put("Country", country);
            data.put("Phone", Build.BRAND + " " + Build.MODEL);
            data.put("App_ver", app_ver);
            data.put("App_name", getResources().getString(R.string.app_name));
            data.put("OS", android_ver);
            data.put("Email", Email);
            data.put("Description", Description);
            String url = "linksmart_feedback";
            NetworkUtils.postInBackground(url, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finish();
    }

}
