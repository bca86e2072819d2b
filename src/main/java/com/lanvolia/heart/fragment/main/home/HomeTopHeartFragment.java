/*
 * Shows a heart reading for the selected period and heart type as ring progress and a number, on a
 * card that flips to the next heart type when tapped. requestHeartData sends
 * CMD_GET_TOP_HEART_DATA, with the period tag, period value and type, to the registered
 * HeartTopCmd. The reply comes back as RES_GET_TOP_HEART_DATA to showHeartData. A tap picks the
 * next type and starts a FlipAnimation, and the request for that type waits for onFlip. dateType,
 * dateValue, mHeartType and lastType are saved across recreation, and the period fields also
 * change through public notifications.
 */
package com.lanvolia.heart.fragment.main.home;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseFragment;
import com.lanvolia.heart.command.HeartTopCmd;
import com.lanvolia.heart.ui.SleepRoundView;
import com.lanvolia.heart.util.HeartType;
import com.lanvolia.heart.util.FlipAnimation;
import com.lanvolia.heart.util.DateUtils;

import java.util.HashMap;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.fragment_home_top_heart)
public class HomeTopHeartFragment extends PELMENEXBaseFragment implements View.OnClickListener, FlipAnimation.OnFlipListener{

    @EWidget(id = R.id.sleepView)
    private SleepRoundView sleepView;
    @EWidget(id = R.id.fanZhuanView)
    private RelativeLayout rotateView;
    @EWidget(id = R.id.tvHeartTip)
    private TextView tvTip;
    @EWidget(id = R.id.tvHeartNum)
    private TextView numText;


    /**
     * Type currently on the card; it is used for the request on resume or when the fragment is
     * shown again.
     */
    HeartType mHeartType = HeartType.HEART_HAVE_OXYGEN;
    /**
     * Period tag and its value, sent as key and data_value with every request.
     */
    String dateType = "TAG_DATE_DAY", dateValue = "";
    private FlipAnimation rotateAnimation = null;
    /**
     * Last type requested through onFlip, so repeated flip callbacks for the same type send only
     * one request; it starts as null.
     */
    private HeartType lastType;

    /**
     * Sends the request and sets the tip text for the five listed types. With isRefresh it also
     * publishes the type as CMD_PROJECT_PUBLIC type 1048638 for other listeners; only onFlip
     * passes true.
     */
    final void requestHeartData(String key, String value, HeartType type, boolean isRefresh) {
        HashMap<String, Object> tmpMap = new HashMap<>();
        tmpMap.put("key", key);
        tmpMap.put("data_value", value);
        tmpMap.put("HEART_TYPE", type);
        sendNotification(new Notification("CMD_GET_TOP_HEART_DATA", mediatorName, tmpMap));
        if (type == HeartType.HEART_HAVE_OXYGEN) {
            tvTip.setText(R.string.you_yang_sport);
        } else if (type == HeartType.HEART_NO_OXYGEN) {
            tvTip.setText(R.string.wu_yang_sport);
        } else if (type == HeartType.HEART_FAT_BURNING) {
            tvTip.setText(R.string.zhi_fang_sport);
        }else  if (type == HeartType.HEART_EXERCISE) {
            tvTip.setText(R.string.xin_fei_sport);
        }else  if (type == HeartType.HEART_WARNING) {
            tvTip.setText(R.string.xin_lv_sport);
        }
        if (isRefresh) {
            sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048638, type));
        }
    }
    private void showHeartData(INotification note){
        if (note.getObj() != null && note.getObj() instanceof HashMap) {
            HashMap<String, Object> heartData = (HashMap<String, Object>) note.getObj();
            // SCALE must be a boxed Double and HEART_DATA an Integer, or the casts throw; a scale
            // of 0.5 becomes progress 50.
            double rate = (double) heartData.get("SCALE");
            int nowHeartData = (int) heartData.get("HEART_DATA");
            sleepView.setProgress((int) (rate * 100));
            numText.setText(String.valueOf(nowHeartData));
        }

    }

    /**
     * Only a payload equal to today formatted as yyyyMMdd posts TopHeartRefreshTask on the main
     * thread after 500 ms.
     */
    private void onHeartDayTick(INotification note) {
        String today = DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
        if (note.getObj().toString().equals(today)) {
            android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
            handler.postDelayed(new TopHeartRefreshTask(this), 500);
        }
    }

    /**
     * Replaces both the period tag and its value, then posts TopHeartDelayTask on the main thread
     * after 500 ms.
     */
    private void onDateChanged(INotification note) {
        if (note.getObj() != null) {
            HashMap<String, Object> tmpMap = (HashMap<String, Object>) note.getObj();
            dateType = (String) tmpMap.get("key");
            dateValue = (String) tmpMap.get("data_value");
            android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
            handler.postDelayed(new TopHeartDelayTask(this), 500);
        }
    }

    /**
     * Changes only the tag; dateValue keeps its previous value until a date change arrives.
     */
    private void onDateTypeChanged(INotification note) {
        if (note.getObj() != null) {
            dateType = note.getObj().toString();
        }
    }

    public HomeTopHeartFragment() {
        // Required empty public constructor
    }

    @Override
    public void onFlip(float nowXAngle, HeartType type) {
        // Acts only when the flip reports an angle of exactly 1 and the type differs from the last
        // one requested.
        if (nowXAngle == 1 && lastType != type) {

            requestHeartData(dateType, dateValue, type, true);
            lastType = type;
        }
    }

    @Override
    public void handNotification(INotification note) {
        if ("RES_GET_TOP_HEART_DATA".equals(note.getName())) {
            showHeartData(note);
        } else if ("RES_PROJECT_PUBLIC".equals(note.getName())) {
            switch (note.getType()) {
                case 1048636:
                    onHeartDayTick(note);
                    break;
                case 1048637:
                    onDateChanged(note);
                    break;
                case 1048634:
                    onDateTypeChanged(note);
                    break;
            }
        }
    }

    @Override
    public void initView(View mainView, Bundle savedInstanceState) {
        // Without saved state, the period tag comes from the arguments and selects the matching
        // tempDate, tempWeek, tempMonth or tempYear argument; any other tag leaves dateValue
        // empty.
        if (savedInstanceState != null) {
            dateType = savedInstanceState.getString("dateType");
            dateValue = savedInstanceState.getString("dateValue");
            lastType = (HeartType) savedInstanceState.getSerializable("lastType");
            mHeartType = (HeartType) savedInstanceState.getSerializable("mHeartType");
        } else {
            dateType = (String) getArguments().getSerializable("dateType");
            if ("TAG_DATE_DAY".equals(dateType)) {
                dateValue = getArguments().getString("tempDate");
            } else if ("TAG_DATE_WEEK".equals(dateType)) {
                dateValue = getArguments().getString("tempWeek");
            } else if ("TAG_DATE_MONTH".equals(dateType)) {
                dateValue = getArguments().getString("tempMonth");
            } else if ("TAG_DATE_YEAR".equals(dateType)) {
                dateValue = getArguments().getString("tempYear");
            }
        }
        // The card is always tagged HEART_HAVE_OXYGEN here, and this first request is not
        // published.
        rotateView.setTag(HeartType.HEART_HAVE_OXYGEN);
        sleepView.setColor(R.color.sleep_fense);
        rotateView.setOnClickListener(this);
        requestHeartData(dateType, dateValue, HeartType.HEART_HAVE_OXYGEN, false);
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_GET_TOP_HEART_DATA", "RES_PROJECT_PUBLIC"};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanZhuanView:
                float centerX = (float) rotateView.getWidth() / 2;
                float centerY = (float) rotateView.getHeight() / 2;
                // The tag steps through a cycle of five, and the flag passed to FlipAnimation
                // alternates: HAVE_OXYGEN to NO_OXYGEN with true, NO_OXYGEN to FAT_BURNING with
                // false, FAT_BURNING to EXERCISE with true, EXERCISE to WARNING with false, and
                // WARNING to HAVE_OXYGEN with true. Any other tag goes to HAVE_OXYGEN with false.
                if (v.getTag() == HeartType.HEART_HAVE_OXYGEN||v.getTag() == HeartType.HEART_FAT_BURNING||v.getTag() == HeartType.HEART_WARNING) {
                    if (v.getTag() == HeartType.HEART_HAVE_OXYGEN) {
                        mHeartType = HeartType.HEART_NO_OXYGEN;
                    } else if(v.getTag() == HeartType.HEART_FAT_BURNING){
                        mHeartType = HeartType.HEART_EXERCISE;
                    }else {
                        mHeartType = HeartType.HEART_HAVE_OXYGEN;
                    }
                    rotateAnimation = new FlipAnimation(centerX, centerY, true, mHeartType);
                    // The tag moves to the new type at once, so a second tap during the flip
                    // advances from that type.
                    rotateView.setTag(mHeartType);
                } else {
                    if (v.getTag() == HeartType.HEART_NO_OXYGEN) {
                        mHeartType = HeartType.HEART_FAT_BURNING;

                    } else if (v.getTag() == HeartType.HEART_EXERCISE) {
                        mHeartType = HeartType.HEART_WARNING;
                    } else {
                        mHeartType = HeartType.HEART_HAVE_OXYGEN;
                    }
                    rotateAnimation = new FlipAnimation(centerX, centerY, false, mHeartType);
                    rotateView.setTag(mHeartType);
                }
                if (rotateAnimation != null) {
                    rotateAnimation.setOnFlipListener(this);
                    rotateAnimation.setFillAfter(true);
                    rotateView.startAnimation(rotateAnimation);
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads data for the current type when the fragment is shown again, without publishing
        // the type.
        if (!hidden) {
            requestHeartData(dateType, dateValue, mHeartType, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            requestHeartData(dateType, dateValue, mHeartType, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("lastType", lastType);
        outState.putString("dateType", dateType);
        outState.putString("dateValue", dateValue);
        outState.putSerializable("mHeartType", mHeartType);
    }

    @Override
    public void registNotifications() {
        registNotification("CMD_GET_TOP_HEART_DATA", new HeartTopCmd());
    }

    @Override
    public void removeNotifications() {
        removeNotification("CMD_GET_TOP_HEART_DATA");
    }

}
