/*
 * Guide step where the user picks a birth year and month on a TimePickerView and sees the
 * resulting age, with both kept in the shared Session. initView reads the stored birth (default
 * "1988-03-06"), splits it into year and month, lets onEnd settle the session and age label, then
 * attaches the wheel listeners. applyBirthDate turns the picked year and month into a
 * first-of-month date, stores it, recomputes age and posts an AgeNameUpdater to handler. preButton
 * returns the age as the result and also saves it when opened with a "from" extra; nextButton
 * saves and moves on to GuideDoneSettingAct.
 */
package com.lanvolia.heart.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseAct;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.ui.TimePickerView;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 年龄设置Activity
 *
 */
@ELayout(Layout = R.layout.activity_guide_age_setting)
public class GuideAgeSettingAct extends PELMENEXBaseAct implements View.OnClickListener {


    @EWidget(id = R.id.timePickerView)
    private TimePickerView timePicker;

    String birthDate;
    @EWidget(id = R.id.tvAge)
    TextView tvAge;

    // 出生年和月
    String birthYearName = "1988";
    String birthMonthName = "03";

    // 年龄
    int age = DateUtils.getCurrentYear() - 1988;
    String ageName;

    Handler handler = new GuideAgeSettingHandler(this);

    // 上一步
    @EWidget(id = R.id.preButton)
    private Button preButton;

    // 下一步
    @EWidget(id = R.id.nextButton)
    private Button nextButton;

    // 用户身材
    @EWidget(id = R.id.iv_body)
    private ImageView body;

    // iv_body所在的容器
    @EWidget(id = R.id.frameLayout)
    private FrameLayout frameLayout;

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        //初始化身材
        if (BraceletUtils.parseIntOrZero(session.getSex()) == 1) {
            body.setImageResource(R.drawable.girl_image);
        } else {
            body.setImageResource(R.drawable.boy_image);
        }

        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // 获取出生日期
        if (session.getBirth().equals("")) {
            birthDate = "1988-03-06";
        } else {
            birthDate = session.getBirth();
        }

        // 获取出生年份和月份
        String birthDateStr[] = birthDate.split("-");
        birthYearName = birthDateStr[0];
        birthMonthName = birthDateStr[1];

        // onEnd runs before the wheel listeners are attached, so the session and the age label are
        // settled first.
        onEnd();
        // 根据出生年份和月份设置年龄
        timePicker.setMonthListener(new GuideAgeUnitWheelListener(this));
        timePicker.setYearListener(new GuideAgeValueWheelListener(this));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.preButton:
                // Returns the numeric age field as text; with a "from" extra the age is also saved
                // to the session before closing.
                intent.putExtra("age", age + "");
                this.setResult(RESULT_OK, intent);

                if (getIntent().getStringExtra("from") != null)
                    saveAge();

                this.finish();
                break;
            case R.id.nextButton:
                // Saves first so the next guide step sees the chosen age and birth in the session.
                saveAge();
                changeView(GuideDoneSettingAct.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only takes effect before content is set, so the window setup comes
        // ahead of super.onCreate. A "from" extra hides the body picture and relabels preButton as
        // done.
        fullScreen = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("from") != null) {
            frameLayout.setVisibility(View.GONE);
            preButton.setText(getResources().getString(R.string.done_text));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            // Back returns ageName, set in onEnd, rather than the age field used by preButton, and
            // consumes the key.
            intent.putExtra("age", ageName);
            this.setResult(RESULT_OK, intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void onEnd() {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        // With no stored birth the session is seeded with 1988-03-01 and an age from
        // DateUtils.parseYear; otherwise the stored age must be numeric text, or Integer.parseInt
        // throws.
        if (session.getBirth().equals("")) {
            age = DateUtils.parseYear("1988-03-01", "yyyy-MM-dd");
            session.setAge(age + "");
            session.setBirth("1988-03-01");

        } else {
            birthDate = session.getBirth();
            age = Integer.parseInt(session.getAge());

            session.setAge(session.getAge());
            session.setBirth(session.getBirth());
        }
        MelsaviaMyApplication.getInstance().setSession(session);
        tvAge.setText(getResources().getString(R.string.age_name, age + " "));
        ageName = age + "";
    }

    @Override
    public void handNotification(INotification mNotification) {
        if ("RES_PROJECT_PUBLIC".equals(mNotification.getName()))
        {
            switch (mNotification.getType()) {
                // Type 1048619 on RES_PROJECT_PUBLIC closes this step.
                case 1048619:

                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void handleException(SoftException mException) {

    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{
                "RES_PROJECT_PUBLIC",

        };
    }

    @Override
    public void registNotifications() {

    }

    @Override
    public void removeNotifications() {

    }

    /**
     * Builds a first-of-month birth date from the picked year and month, stores it in the session,
     * recomputes age from it with DateUtils.parseYear and posts an AgeNameUpdater to handler. The
     * local StringBuffer shadows the birthDate field, which stays unchanged here. Example: year
     * "1990" and month "12" give "1990-12-01".
     */
    final void applyBirthDate() {
        // 获取出生日期
        StringBuffer birthDate = new StringBuffer();
        if (BraceletUtils.isEmptyString(birthYearName)) {
            // An empty year falls back to the year part of the session's birth.
            birthYearName = MelsaviaMyApplication.getInstance().getSession().getBirth().split("-")[0];
            birthDate.append(birthYearName + "-");
        } else {
            birthDate.append(birthYearName + "-");
        }

        // An empty month is written as "00"; otherwise it is parsed with 8 as the fallback for
        // non-numeric text and formatted to two digits.
        if (BraceletUtils.isEmptyString(birthMonthName)) {
            birthDate.append("00-");
        } else {
            // 出生月份
            birthDate.append(BraceletUtils.formatTwoDigits(BraceletUtils.parseIntOr(birthMonthName, 8)) + "-");
        }
        birthDate.append("01");
        MelsaviaMyApplication.getInstance().getSession().setBirth(birthDate.toString());

        // 根据出生日期计算年龄
        age = DateUtils.parseYear(birthDate.toString(), "yyyy-MM-dd");

        // 切换到主线程中更新数据
        handler.post(new AgeNameUpdater(this, age, birthDate));
    }

    /**
     * Copies age and the birthDate field into the session, publishes the session and refreshes the
     * age label.
     */
    private void saveAge() {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        session.setAge(age + "");
        // Saves the field birthDate, set in initView and onEnd, and after each wheel change by the
        // AgeNameUpdater that applyBirthDate posts.
        session.setBirth(birthDate);
        MelsaviaMyApplication.getInstance().setSession(session);

        tvAge.setText(getResources().getString(R.string.age_name, age + " "));

    }

}
