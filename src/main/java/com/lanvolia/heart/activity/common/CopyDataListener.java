package com.lanvolia.heart.activity.common;

import android.view.View;

import com.lanvolia.heart.util.DataExporter;

/**
 * OK in the "copy data" dialog: exports the local data to /Android/data/com.lanvolia.heart/Export.
 */
class CopyDataListener implements View.OnClickListener {
	final AuthorizationActivity activity;
	final DataExporter exporter;

	CopyDataListener(AuthorizationActivity activity, DataExporter exporter) {
		this.activity = activity;
		this.exporter = exporter;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the export, so the dialog is already gone even if exportData throws.
		activity.copyDialog.dismiss();
		exporter.exportData();
	}
}
