/*
 * Offers a list of numeric targets for one kind of sport measure and returns the tapped value as
 * an int extra "key" with RESULT_OK. The kind comes from the launching intent's "key" extra, or
 * from saved state after recreation. onEnd uses it to pick the title and fill sportValues.
 * NumAdapter renders the same list, adding a unit suffix chosen by the kind.
 */
package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolia.heart.R;

import java.util.ArrayList;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.activity_sport_type)
public class SportTypeNumAct extends PELMENEXBaseAct implements View.OnClickListener,AdapterView.OnItemClickListener {

    @EWidget(id = R.id.goBack)
    private ImageView backButton;
    @EWidget(id = R.id.title)
    private TextView titleView;
    @EWidget(id = R.id.listView)
    private ListView listView;

    /**
     * This default is replaced in initView. If the intent has no "key" extra, the field becomes
     * null, no branch in onEnd matches, and the list stays empty under the layout's own title.
     */
    private SportNumType sportNumType = SportNumType.SPORT_NUM_STEPS;
    private ArrayList<Integer> sportValues = null;
    private BaseAdapter adapter;

    @Override
    public void handNotification(INotification notification) {

    }

    private void onEnd() {
        backButton.setOnClickListener(this);
        // A new list on each call, so values are never appended twice.
        sportValues = new ArrayList<Integer>();

        if (sportNumType == SportNumType.SPORT_NUM_STEPS) {
            titleView.setText(R.string.tv_sport_step);
            fillStepValues();
        }else if (sportNumType == SportNumType.SPORT_NUM_COUNT) {
            titleView.setText(R.string.tv_sport_count);
            fillCountAndTimeValues();
        }else if (sportNumType == SportNumType.SPORT_NUM_TIME) {
            titleView.setText(R.string.tv_sport_time);
            fillCountAndTimeValues();
        }

        adapter = new NumAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }

    private void fillCountAndTimeValues() {

        // Counts and minutes share one range, 10 up to 470 in steps of 10, giving 47 entries.
        for (int i = 10; i < 480; i+=10) {
            sportValues.add(i);
        }
    }

    private void fillStepValues() {

        // Steps run from 2000 to 99000 in steps of 1000, giving 98 entries.
        for (int i = 2000; i < 100*1000; i += 1000) {
            sportValues.add(i);
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            sportNumType = (SportNumType) savedInstanceState.getSerializable("key");
        }else{
            sportNumType =  (SportNumType) getIntent().getSerializableExtra("key");
        }
        onEnd();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that initView can restore the kind without relying on the intent.
        outState.putSerializable("key", sportNumType);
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

        // Ignores positions outside sportValues, so only a listed value is returned.
        if (sportValues != null && position >= 0 && position < sportValues.size()) {

            int value = sportValues.get(position);
            Intent intent = new Intent();
            intent.putExtra("key",value);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    private class NumAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return sportValues.size();
        }

        @Override
        public Object getItem(int position) {
            return sportValues.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is inflated only when no recycled view is supplied; the holder keeps the
            // TextView so recycled rows skip findViewById.
            ViewHolder holder = null;
            if (convertView==null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SportTypeNumAct.this).inflate(R.layout.ui_sport_type_num_item, null);
                holder.valueView = (TextView) convertView.findViewById(R.id.tvSportValue);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            String value = ""+sportValues.get(position);
            // Steps get the day-steps text appended, time gets the minute name, and counts show
            // the bare number; for example, 30 in time mode shows 30 followed by the minute
            // string.
            if (sportNumType==SportNumType.SPORT_NUM_STEPS) {
                value += getString(R.string.day_steps);
            }else if (sportNumType == SportNumType.SPORT_NUM_COUNT) {
                value += ""+"";
            }else if (sportNumType == SportNumType.SPORT_NUM_TIME) {
                value += getString(R.string.time_minute_name);
            }
            holder.valueView.setText(value);

            return convertView;
        }

        class ViewHolder{

            TextView valueView;
        }
    }

    /**
     * The three measures a target can be chosen for; passed between activities as a Serializable
     * extra.
     */
    public enum SportNumType{
        SPORT_NUM_TIME,
        SPORT_NUM_COUNT,
        SPORT_NUM_STEPS
    }

}
