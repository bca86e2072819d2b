// Stand-in for com.pelmenex.app.nativeinvoke.NativeInvoker, which in the app fronts a native
// sleep-analysis library that is not in this tree. It loads no library: calculateSleep reads the
// day file HealthDataSyncer writes and works out the day's sleep in Java.
//
// Input: <dataDir>/<recordDate>/uid-<uid>-date-<recordDate>-source-<source>, one band minute record
// (0x61, ctrl 1) per line as hex text, in the layout HealthMinData.parse reads (offset 7 year-2000,
// 8 month-1, 9 day-1, 10 hour, 11 minute, 13 data type with bit 0x10 = sleep, 15..16 steps
// high byte first, 25 average bpm). Only the record date's minutes flagged as sleep are used.
//
// Method: a sleep minute with at most MOVE_STEPS steps is asleep, with more it is awake. Asleep
// minutes no more than MAX_GAP minutes apart form one episode; episodes with fewer than
// MIN_ASLEEP asleep minutes are dropped. Within an episode an asleep minute is deep (3) when there
// were no steps for two minutes either side and, with heart mode on, the mean bpm of the asleep
// minutes within HR_WINDOW minutes either side is not above the episode's median bpm; otherwise it
// is light (4). Deep runs shorter than MIN_DEEP minutes count as
// light. Awake minutes and minutes without data inside an episode are mode 6. Times are in
// SA_TimeInfo form (year less 2000, month 1..12).
//
// Result: sleepdata = the runs of one mode, inSleepTime = start of the day's first episode,
// outSleepTime = end of its last. Returns 0 when sleep was found, 4 when the day has no sleep,
// 5 when the day file is missing or cannot be read (the caller uses results below 4).
package com.pelmenex.app.nativeinvoke;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class NativeInvoker {
	static final int RESULT_OK = 0;
	static final int RESULT_NO_SLEEP = 4;
	static final int RESULT_NO_FILE = 5;

	static final int MOVE_STEPS = 5;
	static final int MAX_GAP = 15;
	static final int MIN_ASLEEP = 20;
	static final int MIN_DEEP = 10;
	static final int HR_WINDOW = 5;

	static final int MODE_DEEP = 3;
	static final int MODE_LIGHT = 4;
	static final int MODE_AWAKE = 6;

	private static final int DAY_MINUTES = 24 * 60;

	public NativeInvoker() {
	}

	public int calculateSleep(String dataDir, long uid, String recordDate, String source,
			int heartModeOn, SA_SleepBufInfo out) {
		clear(out);
		Calendar day = parseDate(recordDate);
		if (day == null) {
			return finish(out, RESULT_NO_FILE);
		}
		File file = new File(dataDir + "/" + recordDate,
				"uid-" + uid + "-date-" + recordDate + "-source-" + source);
		boolean[] present = new boolean[DAY_MINUTES];
		int[] steps = new int[DAY_MINUTES];
		int[] bpm = new int[DAY_MINUTES];
		if (!file.isFile() || !readDay(file, day, present, steps, bpm)) {
			return finish(out, RESULT_NO_FILE);
		}

		boolean[] asleep = new boolean[DAY_MINUTES];
		for (int m = 0; m < DAY_MINUTES; m++) {
			asleep[m] = present[m] && steps[m] <= MOVE_STEPS;
		}

		// episodes as [start, end) minute ranges
		List<int[]> episodes = new ArrayList<int[]>();
		int start = -1, last = -1, count = 0;
		for (int m = 0; m < DAY_MINUTES; m++) {
			if (!asleep[m]) {
				continue;
			}
			if (start >= 0 && m - last > MAX_GAP) {
				if (count >= MIN_ASLEEP) {
					episodes.add(new int[]{start, last + 1});
				}
				start = -1;
			}
			if (start < 0) {
				start = m;
				count = 0;
			}
			last = m;
			count++;
		}
		if (start >= 0 && count >= MIN_ASLEEP) {
			episodes.add(new int[]{start, last + 1});
		}
		if (episodes.isEmpty()) {
			return finish(out, RESULT_NO_SLEEP);
		}

		List<SA_SleepDataInfo> segments = new ArrayList<SA_SleepDataInfo>();
		for (int[] episode : episodes) {
			int[] modes = classify(episode[0], episode[1], present, asleep, steps, bpm, heartModeOn == 1);
			int runStart = episode[0];
			for (int m = episode[0] + 1; m <= episode[1]; m++) {
				int i = m - episode[0];
				if (m == episode[1] || modes[i] != modes[i - 1]) {
					SA_SleepDataInfo segment = new SA_SleepDataInfo();
					segment.startTime = timeOf(day, runStart);
					segment.stopTime = timeOf(day, m);
					segment.sleepMode = modes[runStart - episode[0]];
					segments.add(segment);
					runStart = m;
				}
			}
		}
		out.sleepdata = segments.toArray(new SA_SleepDataInfo[segments.size()]);
		out.total = out.sleepdata.length;
		out.inSleepTime = timeOf(day, episodes.get(0)[0]);
		out.outSleepTime = timeOf(day, episodes.get(episodes.size() - 1)[1]);
		return finish(out, RESULT_OK);
	}

	/** Modes of the minutes start..end-1 of one episode. */
	private static int[] classify(int start, int end, boolean[] present, boolean[] asleep,
			int[] steps, int[] bpm, boolean heartMode) {
		int median = 0;
		if (heartMode) {
			int[] values = new int[end - start];
			int n = 0;
			for (int m = start; m < end; m++) {
				if (asleep[m] && bpm[m] > 0) {
					values[n++] = bpm[m];
				}
			}
			if (n > 0) {
				Arrays.sort(values, 0, n);
				median = values[n / 2];
			}
		}
		int[] modes = new int[end - start];
		for (int m = start; m < end; m++) {
			int mode;
			if (!asleep[m]) {
				mode = MODE_AWAKE;
			} else {
				boolean still = true;
				for (int k = Math.max(0, m - 2); k <= Math.min(DAY_MINUTES - 1, m + 2); k++) {
					if (present[k] && steps[k] > 0) {
						still = false;
					}
				}
				int sum = 0, n = 0;
				for (int k = Math.max(start, m - HR_WINDOW); k <= Math.min(end - 1, m + HR_WINDOW); k++) {
					if (asleep[k] && bpm[k] > 0) {
						sum += bpm[k];
						n++;
					}
				}
				boolean calm = !heartMode || median == 0 || n == 0 || sum <= median * n;
				mode = still && calm ? MODE_DEEP : MODE_LIGHT;
			}
			modes[m - start] = mode;
		}
		// short deep runs count as light
		int runStart = 0;
		for (int i = 1; i <= modes.length; i++) {
			if (i == modes.length || modes[i] != modes[runStart]) {
				if (modes[runStart] == MODE_DEEP && i - runStart < MIN_DEEP) {
					Arrays.fill(modes, runStart, i, MODE_LIGHT);
				}
				runStart = i;
			}
		}
		return modes;
	}

	/** Reads the day's sleep minutes; false when the file cannot be read. */
	private static boolean readDay(File file, Calendar day, boolean[] present, int[] steps, int[] bpm) {
		int year = day.get(Calendar.YEAR), month = day.get(Calendar.MONTH) + 1, date = day.get(Calendar.DAY_OF_MONTH);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				byte[] record = hexBytes(line.trim());
				if (record == null || record.length < 41) {
					continue;
				}
				int hour = record[10] & 0xFF, minute = record[11] & 0xFF;
				if ((record[7] & 0xFF) + 2000 != year || (record[8] & 0xFF) + 1 != month
						|| (record[9] & 0xFF) + 1 != date || hour >= 24 || minute >= 60
						|| ((record[13] & 0xFF) & 0x10) == 0) {
					continue;
				}
				int m = hour * 60 + minute;
				present[m] = true;
				steps[m] = (record[15] & 0xFF) << 8 | (record[16] & 0xFF);
				bpm[m] = record[25] & 0xFF;
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// closing a file that was read
				}
			}
		}
	}

	/** Bytes of a line of hex digit pairs, or null when it is not one. */
	private static byte[] hexBytes(String hex) {
		if (hex.length() == 0 || hex.length() % 2 != 0) {
			return null;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int high = Character.digit(hex.charAt(2 * i), 16), low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				return null;
			}
			bytes[i] = (byte) (high << 4 | low);
		}
		return bytes;
	}

	private static Calendar parseDate(String yyyyMMdd) {
		if (yyyyMMdd == null || !yyyyMMdd.matches("\\d{8}")) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(yyyyMMdd.substring(0, 4)), Integer.parseInt(yyyyMMdd.substring(4, 6)) - 1,
				Integer.parseInt(yyyyMMdd.substring(6, 8)));
		return c;
	}

	/** The time minuteOfDay minutes after the day's midnight (1440 is the next day's 00:00). */
	private static SA_TimeInfo timeOf(Calendar day, int minuteOfDay) {
		Calendar c = (Calendar) day.clone();
		c.add(Calendar.MINUTE, minuteOfDay);
		SA_TimeInfo time = new SA_TimeInfo();
		time.year = c.get(Calendar.YEAR) - 2000;
		time.month = c.get(Calendar.MONTH) + 1;
		time.day = c.get(Calendar.DAY_OF_MONTH);
		time.hour = c.get(Calendar.HOUR_OF_DAY);
		time.minute = c.get(Calendar.MINUTE);
		return time;
	}

	private static void clear(SA_SleepBufInfo out) {
		out.total = 0;
		out.sleepdata = new SA_SleepDataInfo[0];
		out.inSleepTime = new SA_TimeInfo();
		out.outSleepTime = new SA_TimeInfo();
	}

	private static int finish(SA_SleepBufInfo out, int result) {
		out.datastatus = result;
		return result;
	}
}
