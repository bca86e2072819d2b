/*
 * Lists sport types for the user to pick and returns the chosen one to the caller with RESULT_OK
 * under "key". The list starts from every SportNewType value. On first creation it is narrowed by
 * the bracelet model recorded for the session's uid and Bluetooth device id. After recreation the
 * already filtered array comes back from saved state and is not filtered again.
 */
package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.adapter.SportTypeAdapter;
import com.lanvolia.heart.dao.BraceletDeviceDao;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3BraceletDeviceModel;
import com.lanvolia.heart.util.SportNewType;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.activity_sport_type)
public class SportTypeActivity extends PELMENEXBaseAct implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    @EWidget(id = R.id.goBack)
    private ImageView backButton;
    @EWidget(id = R.id.title)
    private TextView titleView;
    @EWidget(id = R.id.listView)
    private ListView listView;
    /**
     * Holds the shown types; list positions index directly into this array.
     */
    private SportNewType[] sportTypes = null;
    private BaseAdapter adapter;

    @Override
    public void handNotification(INotification notification) {

    }

    private void onEnd() {

        Session session = MelsaviaMyApplication.getInstance().getSession();
        BraceletDeviceDao dao = BraceletDeviceDao.getInstance();
        // model is null when no device record matches, and then the full unfiltered list is shown.
        TbV3BraceletDeviceModel model = dao.findByDeviceId(String.valueOf(session.getUid()),session.getBluetoothDeviceId());

        if (sportTypes == null) {
            sportTypes = SportNewType.values();
            //按设备型号过滤类型
            if (model != null) {
            // Filters keep or drop types by position in SportNewType.values(), so reordering or
            // adding enum constants changes which types each device sees. The first matching
            // branch wins; these three exact models drop indices 1, 2, 4 and the second-to-last.
            if(model != null && model.getBluetoothDeviceModel().equals("I6HR") || model.getBluetoothDeviceModel().equals("I6NH")
                    || model.getBluetoothDeviceModel().equals("I6H9")){
                    List<SportNewType> list = new ArrayList<SportNewType>();
                    for(int i=0;i<sportTypes.length;i++) {
                        if (i==4||i==1||i==2||i==sportTypes.length-2)
                            continue;
                        else
                            list.add(sportTypes[i]);
                }
                sportTypes = list.toArray(new SportNewType[list.size()]);
            }else if(model.getBluetoothDeviceModel().equals("Z100")||model.getBluetoothDeviceModel().contains("I5H")) {

                List<SportNewType> list = new ArrayList<SportNewType>();
                for(int i=0;i<sportTypes.length;i++) {
                    if (i==0||i==3||i==6||i==7||i==8||i==9||i==11||i==13||i==14||i==18||i==20||i==21)
                        list.add(sportTypes[i]);
                    else
                        continue;
                }
                sportTypes = list.toArray(new SportNewType[list.size()]);
            }else if(model.getBluetoothDeviceModel().contains("I5+5")||model.getBluetoothDeviceModel().contains("I7")){
                List<SportNewType> list = new ArrayList<SportNewType>();
                for(int i=0;i<sportTypes.length;i++) {
                    if (i==sportTypes.length-2)
                        continue;
                    else
                        list.add(sportTypes[i]);
                }
                sportTypes = list.toArray(new SportNewType[list.size()]);
            }else if(model.getBluetoothDeviceModel().contains("P1")||model.getBluetoothDeviceModel().contains("F1")) {

                // P1 or F1 models drop nine fixed indices.
                List<SportNewType> list = new ArrayList<SportNewType>();
                for(int i=0;i<sportTypes.length;i++) {
                    if (i==2||i==4||i==5||i==12||i==16||i==17||i==20||i==22||i==23)
                        continue;
                    else
                        list.add(sportTypes[i]);
                }
                sportTypes = list.toArray(new SportNewType[list.size()]);
            }
            }
        }

        titleView.setText(R.string.tv_sport_type);
        adapter = new SportTypeAdapter(this,sportTypes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Restoring sets sportTypes, so the null check in onEnd skips the device filtering.
            sportTypes = (SportNewType[]) savedInstanceState.getSerializable("key");
        }
        onEnd();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
            if (sportTypes != null) {
                outState.putSerializable("key", sportTypes);
            }
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[0];
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goBack:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {

        // Ignores positions outside the array, so only a real entry is returned.
        if (sportTypes != null && position >= 0 && position < sportTypes.length) {

            SportNewType sportNewType = sportTypes[position];

            Intent intent = new Intent();
            // SportNewType is put as a Serializable extra, which any Java enum supports.
            intent.putExtra("key",sportNewType);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


}
