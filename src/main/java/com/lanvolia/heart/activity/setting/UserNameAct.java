/*
 * Name entry screen. The caller's "from" extra is the fallback name, and the keyboard is requested
 * after a 200 ms delay. The back label, the finish label and the hardware back key all return the
 * result through saveNameAndFinish.
 */
package com.lanvolia.heart.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvolia.heart.R;

import java.util.Timer;

public class UserNameAct extends Activity implements View.OnClickListener {

	EditText nameInput;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name_back:
			saveNameAndFinish();
			break;
		case R.id.name_finish:
			saveNameAndFinish();
			break;
		}
	}

	private String defaultName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_name);
		defaultName = getIntent().getStringExtra("from");
		nameInput = (EditText) findViewById(R.id.etName);
		TextView nameBack = (TextView) findViewById(R.id.name_back);
		TextView nameFinish = (TextView) findViewById(R.id.name_finish);
		nameBack.setOnClickListener(this);
		nameFinish.setOnClickListener(this);

		showKeyboardDelayed();
	}

	private void showKeyboardDelayed() {
		new Timer().schedule(new ShowKeyboardTask(this), 200);
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true stops the default back handling, so the name is returned instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveNameAndFinish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void saveNameAndFinish() {
		Intent intent = new Intent();
		// Empty text falls back to the "from" extra, which is null if the caller gave none;
		// whitespace still counts as text. Result -1 is RESULT_OK.
		if (!nameInput.getText().toString().equals("")) {
			intent.putExtra("name", nameInput.getText().toString());
		} else {
			intent.putExtra("name", defaultName);
		}
		setResult(-1, intent);
		finish();
	}
}
