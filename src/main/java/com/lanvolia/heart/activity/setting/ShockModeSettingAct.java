/*
 * Picker for one vibration field. The caller's type extra decides, through type % 2, whether the
 * sixteen rows are mode labels or counts, and the number extra marks the current row. The save
 * button returns number via onEnd, while a back press or the back arrow returns the starting value
 * instead. All three use result code 0 and echo type so the caller can route the reply.
 */
package com.lanvolia.heart.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseAct;
import com.lanvolia.heart.adapter.ShockModeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 震动模式设置类
 */
@ELayout(Layout = R.layout.activity_shock_mode_setting)
public class ShockModeSettingAct extends PELMENEXBaseAct implements View.OnClickListener {

	ListView times;
	ShockModeAdapter adapter;
	List<ModeItem> items;
	/**
	 * flag is type % 2; for example, type 5 gives 1, the count list.
	 */
	int type, number, flag;// flag:震动模式:0，震动次数：1
	ImageView back;
	TextView save;
	int initialNum;

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		times = (ListView) findViewById(R.id.lv_shock_times);
		back = (ImageView) findViewById(R.id.goBack);
		save = (TextView) findViewById(R.id.tvRight);
		items = new ArrayList<ShockModeSettingAct.ModeItem>();
		adapter = new ShockModeAdapter(this, items);
		times.setAdapter(adapter);

		type = getIntent().getIntExtra("type", 0);
		number = getIntent().getIntExtra("number", 0);
		// initialNum keeps the value passed in, for the cancel paths.
		initialNum = number;
		flag = type % 2;
		save.setVisibility(View.VISIBLE);
		save.setText(getString(R.string.save));
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		populateItems(flag, number);
		this.number = initialNum;
		times.setOnItemClickListener(new ShockModeItemClickListener(this));

	}

	/**
	 * 生成列表项（共16项）
	 * 
	 * @param type
	 *            0：震动模式 1：震动次数
	 * @param currentNum
	 *            当前选中的项
	 */
	void populateItems(int type, int currentNum) {

		// Appends sixteen items without clearing the list. For type 0 the labels run "mode 1" to
		// "mode 16"; otherwise they run "0" to "15", each followed by ci. The item whose index
		// equals currentNum is selected, and a currentNum outside 0 to 15 selects none.
		for (int i = 0; i < 16; i++) {

			if (i == currentNum) {
				ModeItem clickItem = new ModeItem(type == 0 ? "mode " + (i + 1) : i + getResources().getString(R.string.ci), true);
				items.add(clickItem);
			} else {
				ModeItem disItem = new ModeItem(type == 0 ? "mode " + (i + 1) : i + getResources().getString(R.string.ci), false);
				items.add(disItem);
			}

		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[0];
	}

	@Override
	public void handNotification(INotification data) {

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("number", initialNum);
		intent.putExtra("type", type);
		setResult(0, intent);
		super.onBackPressed();
	}

	private void onEnd() {
		Intent intent = new Intent();
		// Returns number as it stands now rather than initialNum.
		intent.putExtra("number", number);
		intent.putExtra("type", type);
		setResult(0, intent);
		finish();
	}

	/**
	 * One list row: its text and whether it is the current choice.
	 */
	public class ModeItem {
		String label;
		boolean selected;

		public ModeItem(String label, boolean selected) {
			super();
			this.label = label;
			this.selected = selected;
		}

		public String getLabel() {
			return label;
		}

		public boolean getSelected() {
			return selected;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			Intent intent = new Intent();
			intent.putExtra("number", initialNum);
			intent.putExtra("type", type);
			setResult(0, intent);
			finish();
			break;
		case R.id.tvRight:
			onEnd();
			break;

		default:
			break;
		}

	}
}
