/*
 * Saves, deletes and reads page-browse records in tb_v3_page_browse_data through the application's
 * shared FinalDb, using one lazily created instance.
 */
package com.lanvolia.heart.dao;

import android.util.Log;

import com.lanvolia.heart.model.TbV3PageBrowseModel;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.List;

import org.belveto.framework.controller.database.FinalDb;
import org.belveto.framework.controller.database.sqlite.DbModel;

public class PageBrowseStore {

	private static PageBrowseStore instance;

	private PageBrowseStore() {

	}

	public static PageBrowseStore getInstance() {
		if (instance == null) {
			instance = new PageBrowseStore();
		}
		return instance;
	}

	private FinalDb getDb() {
		return MelsaviaMyApplication.getInstance().getDatabase();
	}

	/**
	 * Save errors are printed and dropped, so callers get no signal of failure.
	 */
	public void savePageBrowse(TbV3PageBrowseModel model) {
		try {
			getDb().save(model);
			Log.d("PageBrowse", "保存" + model.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The raw date text is put after SQL IS, so it must be a literal SQLite can compare, such as a
	 * number.
	 */
	public void deleteByDate(String date) {
		String sql = "date is " + date;
		getDb().deleteByWhere(TbV3PageBrowseModel.class, sql);
	}

	/**
	 * Returns raw column maps rather than model objects.
	 */
	public List<DbModel> queryAllDbModels() {
		String sql = "select * from tb_v3_page_browse_data;";
		return getDb().findDbModelListBySQL(sql);
	}

	public List queryAll() {
		return getDb().findAll(TbV3PageBrowseModel.class);
	}

}
