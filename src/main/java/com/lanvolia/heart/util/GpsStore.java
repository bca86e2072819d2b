/*
 * Keeps a list of GPS records, stored as one object under "GPS_TOOL" through SharedPrefUtil, each
 * with an uploaded flag. Records are saved, sent while unflagged, flagged once sent, and dropped
 * after three days. Every write in this class reloads the whole list, edits it and stores it back
 * while holding LOCK.
 */
package com.lanvolia.heart.util;

import android.content.Context;
import android.util.Log;

import com.lanvolia.heart.dao.GnssDao;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3GNSSModel;
import com.lanvolia.heart.model.entry.GpsToolModel;
import com.lanvolia.heart.model.entry.SportGpsEntryModel;

import java.util.ArrayList;
import java.util.List;

public class GpsStore {

	static GpsStore instance;

	/**
	 * The monitor held by saveGpsTool, markGpsToolUploaded and removeExpiredGpsTools around their
	 * read-modify-write steps.
	 */
	public static String LOCK = "lock";

	public static GpsStore getInstance() {
		if (instance == null) {
			instance = new GpsStore();
		}
		return instance;
	}

	public SportGpsEntryModel buildSportGpsEntry(GpsToolModel gpsToolModel) {
		SportGpsEntryModel entry = new SportGpsEntryModel();
		Session session = MelsaviaMyApplication.getInstance().getSession();
		try {
			List<TbV3GNSSModel> l = GnssDao.getInstance().findBySeqRange(gpsToolModel);
			if (l != null && l.size() > 0) {
				// The start time is the first GNSS record's year, month, day, hour and minute with
				// seconds set to 0, converted to epoch seconds by dividing by 1000. If there are
				// no records, the entry is returned with no fields set.
				long dateStart = DateUtils.toMillis(l.get(0).getYear(), l.get(0).getMonth(), l.get(0)
								.getDay(), l.get(0).getHour(), l.get(0).getMin(), 0) / 1000;
				entry.setStart_time(dateStart);
				entry.setGps(GnssDao.getInstance().toJson(l));
				entry.setBand_num(BraceletUtils.getDeviceVersion());
				entry.setBand_name(BraceletUtils.getDeviceModelOrEmpty());
				entry.setUid(session.getUid());
				entry.setApp(LocaleUtils.getAppInfo(MelsaviaMyApplication.getInstance()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entry;
	}

	public void uploadPendingGpsTools(Context context) {
		try {
			List<GpsToolModel> l = loadGpsTools(context);
			if (l.size() > 0) {
				for (GpsToolModel gpsToolModel : l) {
					// Only records whose flag is false are sent; markGpsToolUploaded is what sets
					// the flag.
					if (!gpsToolModel.getFlag()) {
						Log.i("devlog1", "checkUpdate: ");
						SportGpsEntryModel entry = buildSportGpsEntry(gpsToolModel);
						DataUploader.getInstance().uploadSportGps(entry, gpsToolModel);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void markGpsToolUploaded(GpsToolModel gpsToolModel, Context context) {
		synchronized (LOCK) {

			try {
				List<GpsToolModel> l = loadGpsTools(context);
				boolean thirdPartyFound = false;
				if (l.size() > 0) {
					for (GpsToolModel oldModel : l) {
						// A match needs equal start, end, device id and date. Every matching
						// record is flagged, and the list is written back only if at least one
						// matched.
						if (oldModel.getStart() == gpsToolModel.getStart() && oldModel.getEnd() == gpsToolModel.getEnd() && gpsToolModel.getBluetoothId().equals(oldModel.getBluetoothId()) && oldModel.getDate() == gpsToolModel.getDate()) {
							oldModel.setFlag(true);
							thirdPartyFound = true;
						}
					}
				}
				if (thirdPartyFound) {
					SharedPrefUtil.putObject(context, "GPS_TOOL", l);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public List<GpsToolModel> loadGpsTools(Context context) {
		List<GpsToolModel> ll;
		try {
			Object o = SharedPrefUtil.getObject(context, "GPS_TOOL");
			// A missing key gives a fresh empty list, and a failure while reading or casting also
			// gives an empty list, so this method never returns null.
			if (o == null) {
				o = new ArrayList<>();
			}
			ll = (List<GpsToolModel> ) o;
		} catch (Exception e) {
			e.printStackTrace();
			ll = new ArrayList<>();
		}
		return ll;
	}

	public void saveGpsTool(GpsToolModel gpsModel, Context context) {
		synchronized (LOCK) {
			try {
				List<GpsToolModel> l = loadGpsTools(context);
				if (l != null) {
					boolean isNew = true;
					for (GpsToolModel oldModel : l) {
						// Duplicates are judged by device id, start and end only, without the
						// date. The list is stored again even when nothing was added.
						if (oldModel.getBluetoothId().equals(gpsModel.getBluetoothId()) && oldModel.getStart() == gpsModel.getStart() && oldModel.getEnd() == gpsModel.getEnd()) {
							isNew = false;
							break;
						}
					}
					if (isNew) {
						l.add(gpsModel);
					}
					SharedPrefUtil.putObject(context, "GPS_TOOL", l);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void removeExpiredGpsTools(Context context) {
		synchronized (LOCK) {
			try {
				List<GpsToolModel> l = loadGpsTools(context);
				List<GpsToolModel> ll = new ArrayList<>();
				for (GpsToolModel oldModel : l) {
					// Keeps records timed within 3 days either side of now: 3*24*3600*1000 =
					// 259,200,000 ms, which still fits in an int.
					if (Math.abs(oldModel.getTime() - System.currentTimeMillis()) <= 3 * 24 * 3600 * 1000) {
						ll.add(oldModel);
					}
				}
				SharedPrefUtil.putObject(context, "GPS_TOOL", ll);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
