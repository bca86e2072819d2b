package com.lanvolia.heart.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.widget.ImageView;

import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.service.BluetoothService;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.json.JSONArray;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手环工具类: text and number parsing, bit masks of the week repeat, unit conversion and the
 * model checks of the bound band.
 */
public class BraceletUtils {

    /**
     * This field is shared by every caller of isClickAllowed, so the one-second window is global,
     * not per button.
     */
    private static long lastClickTime = 0;

    /** null, "" or only blanks. */
    public static boolean isEmptyString(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEmpty(String s) {
        return isEmptyString(s);
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static String defaultIfEmpty(String s, String def) {
        return isEmptyString(s) ? def : s;
    }

    public static String getImageUrl(String path, String def) {
        return defaultIfEmpty(path, def);
    }

    /** The first number in a text such as "170cm" or "65.5 kg"; "" when there is none. */
    public static String extractFirstNumber(String s) {
        if (s == null) {
            return "";
        }
        // Digits with an optional fraction only. "-5" gives "5" and "1,5" gives "1".
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(s);
        return m.find() ? m.group() : "";
    }

    public static boolean isValidEmail(String s) {
        if (isEmptyString(s)) {
            return false;
        }
        return Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", s.trim());
    }

    /** A Bluetooth address such as "AA:BB:CC:DD:EE:FF". */
    public static boolean isMacAddress(String s) {
        return s != null && Pattern.matches("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$", s.trim());
    }

    /** Upper-case address with ':' separators, so two spellings of one address compare equal. */
    public static String normalizeMac(String mac) {
        if (mac == null) {
            return "";
        }
        // Separators of any kind are dropped, so "aa-bb-cc-dd-ee-ff" and "AABBCCDDEEFF" both give
        // "AA:BB:CC:DD:EE:FF".
        String hex = mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.US);
        if (hex.length() != 12) {
            // Text that is not 12 hex digits is only trimmed and upper-cased.
            return mac.trim().toUpperCase(Locale.US);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5Hex(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null input throws here and, like any failure, gives "".
            byte[] digest = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF turns the signed byte into 0..255, so bytes above 127 print as two hex
                // digits.
                sb.append(String.format(Locale.US, "%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String[] toStringArray(JSONArray a) {
        if (a == null) {
            return new String[0];
        }
        String[] result = new String[a.length()];
        for (int i = 0; i < a.length(); i++) {
            result[i] = a.optString(i);
        }
        return result;
    }

    public static float[] toFloatArray(String[] a) {
        if (a == null) {
            return new float[0];
        }
        float[] result = new float[a.length];
        for (int i = 0; i < a.length; i++) {
            // Unreadable entries become 0, and the length always matches the input.
            result[i] = (float) parseDouble(a[i], 0);
        }
        return result;
    }

    public static int parseIntOr(String s, int def) {
        try {
            // Null, blank or out-of-range text gives def, because every exception is caught.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static int parseInt(String s, int def) {
        return parseIntOr(s, def);
    }

    public static int parseIntOrZero(String s) {
        return parseIntOr(s, 0);
    }

    public static int toInt(String s) {
        return parseIntOrZero(s);
    }

    /** Like parseIntOr, but "7.0" gives 7. */
    public static int parseIntOrZeroDot(String s, int def) {
        try {
            // The value is truncated toward zero: "7.9" gives 7 and "-7.9" gives -7.
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long parseLongOr(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long parseLong(String s, long def) {
        return parseLongOr(s, def);
    }

    public static double parseDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** Reads a number written with "." or "," as the decimal separator. */
    public static double parseLocalizedDouble(Object v, double def) {
        if (v == null) {
            return def;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        // Commas become dots, so "1,5" reads as 1.5. Text holding both, such as "1,234.5", gives
        // def.
        return parseDouble(String.valueOf(v).replace(',', '.'), def);
    }

    public static double roundToScale(double v, int scale, double def) {
        try {
            // new BigDecimal(double) takes the exact binary value, so 2.675 rounds to 2.67. NaN or
            // infinity throws and gives def.
            return new BigDecimal(v).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            return def;
        }
    }

    public static float roundFloatToScale(float v, int scale, float def) {
        try {
            // Float.toString gives the short decimal form, so 2.675f rounds to 2.68 here.
            return new BigDecimal(Float.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            return def;
        }
    }

    /** The value (a number or its text) rounded to one decimal; def when it is no number. */
    public static double roundToOneDecimal(Object v, double def) {
        double d = parseLocalizedDouble(v, Double.NaN);
        // NaN marks unreadable input. Infinity is rejected too, because BigDecimal cannot hold it.
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return def;
        }
        return roundToScale(d, 1, def);
    }

    /** One-decimal text of v. */
    public static String formatDecimal(float v, double def) {
        // The float goes in as a Float and is widened to a double. 0.15f is slightly above 0.15
        // and gives "0.2".
        return String.valueOf(roundToOneDecimal(v, def));
    }

    /** a + b without the drift of float addition. */
    public static float sumRounded(float a, float b) {
        // Adding the short decimal forms gives 0.1f + 0.2f = 0.3f exactly.
        return new BigDecimal(Float.toString(a)).add(new BigDecimal(Float.toString(b))).floatValue();
    }

    public static float findMax(float[] a) {
        // Null or empty gives 0. An all-negative array gives its largest value, not 0.
        float max = 0;
        if (a != null && a.length > 0) {
            max = a[0];
            for (float f : a) {
                if (f > max) {
                    max = f;
                }
            }
        }
        return max;
    }

    /** The smallest value above 0, or 0 when there is none. */
    public static float minNonZero(float[] a) {
        float min = 0;
        if (a != null) {
            for (float f : a) {
                // 0 doubles as "none found yet", so zeros and negatives are skipped.
                if (f > 0 && (min == 0 || f < min)) {
                    min = f;
                }
            }
        }
        return min;
    }

    /**
     * Maximal heart rate by age (220 - age); height and weight do not change it.
     */
    public static int calculateMaxHeartRate(float heightM, float weightKg, int age) {
        return 220 - age;
    }

    public static int clearBit(int bit, int value) {
        // bit should be 0..31. Java shifts an int by bit mod 32, so bit 32 acts as bit 0.
        return value & ~(1 << bit);
    }

    public static int setBit(int bit, int value) {
        return value | (1 << bit);
    }

    public static boolean isBitSet(int bit, int value) {
        return ((value >> bit) & 1) == 1;
    }

    /** Indices (0..7) of the set bits of a week mask. */
    public static ArrayList<Integer> getSetBitIndices(int value) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        // Only the low eight bits are examined; higher bits are ignored.
        for (int i = 0; i < 8; i++) {
            if (isBitSet(i, value)) {
                list.add(i);
            }
        }
        return list;
    }

    public static String formatTwoDigits(int v) {
        // Negative values are not padded: -5 gives "-5".
        return v < 10 && v >= 0 ? "0" + v : "" + v;
    }

    public static String padTwoDigits(int v) {
        return formatTwoDigits(v);
    }

    /** A "yyyyMMdd" date in another pattern; the input when it cannot be read. */
    public static String reformatDate(String yyyyMMdd, String outPattern) {
        try {
            // SimpleDateFormat is lenient by default, so day 32 rolls into the next month instead
            // of failing. New instances per call share no state across threads.
            SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            return new SimpleDateFormat(outPattern, Locale.getDefault()).format(in.parse(yyyyMMdd));
        } catch (Exception e) {
            return yyyyMMdd;
        }
    }

    public static String kmToMiles(String km) {
        // Unreadable text counts as 0 km, so "0.0" comes back rather than an error.
        return String.valueOf(parseLocalizedDouble(km, 0) * 0.621371);
    }

    public static String convertToMiles(String km) {
        return kmToMiles(km);
    }

    public static double inchesToCm(String inches) {
        return parseLocalizedDouble(inches, 0) * 2.54;
    }

    public static double poundsToKg(String pounds) {
        return parseLocalizedDouble(pounds, 0) * 0.4536;
    }

    /**
     * Height (code 10000, cm) or weight (code 10001, kg) of the user for the band; the imperial
     * values are converted when the imperial setting ("target_yingzhi") is on.
     */
    public static int getTargetValue(Context ctx, Session s, int code) {
        // s must not be null. The imperial flag is read per bound device.
        boolean imperial = SettingsJsonHelper.isSettingEnabled(ctx, s.getBluetoothDeviceId(), "target_yingzhi");
        if (code == 10000) {
            // The value is rounded to whole units: 70 inches is 177.8 cm, sent as 178.
            return (int) Math.round(imperial ? inchesToCm(s.getEnglishHeight()) : parseLocalizedDouble(s.getHeight(), 0));
        } else if (code == 10001) {
            return (int) Math.round(imperial ? poundsToKg(s.getEnglishWeight()) : parseLocalizedDouble(s.getWeight(), 0));
        }
        // Any other code gives 0.
        return 0;
    }

    public static int spToPx(Context ctx, float sp) {
        // Adding 0.5 rounds to the nearest pixel for positive sizes.
        return (int) (sp * ctx.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static void setSportIcon(ImageView v, int sportIcon) {
        v.setImageResource(sportIcon);
    }

    /** The sport type with this code, or null. */
    public static SportNewType getSportTypeByValue(int value) {
        for (SportNewType type : SportNewType.values()) {
            if (type.getSportValue() == value) {
                return type;
            }
        }
        return null;
    }

    /** False when the last allowed click is less than a second ago. */
    public static synchronized boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        // Wall-clock time. If the clock is set back, the difference is negative and clicks stay
        // blocked until it catches up.
        if (now - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** Puts the current default locale into the resources of the activity. */
    public static void syncLanguage(Activity a) {
        Resources resources = a.getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = Locale.getDefault();
        // The configuration is only updated when the locale differs.
        if (!locale.equals(config.locale)) {
            config.locale = locale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    public static boolean isBluetoothServiceRunning(Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (BluetoothService.class.getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends a text to the band (type 1 = incoming call, 2 = message) through the push command of
     * the band controller.
     */
    public static void sendPublicCommand(Context ctx, String payload, int type) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("key", type);
        map.put("data_value", payload);
        Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048593, map));
    }

    /** Identifier of this phone (ANDROID_ID). */
    public static String getDeviceId(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Model of the bound band as the band reported it ("GUJIAN_MODEL" of the device settings). */
    public static String getDeviceModel() {
        MelsaviaMyApplication app = MelsaviaMyApplication.getInstance();
        // getSession() is dereferenced, so this throws when the application has no session.
        return SettingsJsonHelper.getSettingString(app, app.getSession().getBluetoothDeviceId(), "GUJIAN_MODEL");
    }

    public static String getDeviceModelOrEmpty() {
        return defaultIfEmpty(getDeviceModel(), "");
    }

    /** Firmware version of the bound band ("GUJIAN_VERSION" of the device settings). */
    public static String getDeviceVersion() {
        MelsaviaMyApplication app = MelsaviaMyApplication.getInstance();
        return defaultIfEmpty(SettingsJsonHelper.getSettingString(app, app.getSession().getBluetoothDeviceId(), "GUJIAN_VERSION"), "");
    }

    private static boolean modelContains(String... parts) {
        // This is a literal substring test on the upper-cased model, so checks overlap: a "P1J2"
        // model also passes the P1 check, and "I5+" is matched literally, not as a pattern.
        String model = getDeviceModelOrEmpty().toUpperCase(Locale.US);
        for (String part : parts) {
            if (model.contains(part)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isI3Model() {
        return modelContains("I3");
    }

    public static boolean isI5HModel() {
        return modelContains("I5H");
    }

    public static boolean isI6Model() {
        return modelContains("I6");
    }

    public static boolean isF1OrP1OrP2Model() {
        return modelContains("F1", "P1", "P2");
    }

    public static boolean isDw038Device() {
        return isF1OrP1OrP2Model();
    }

    public static boolean isP1J2Model() {
        return modelContains("P1J2");
    }

    /** The F1/P1/P2 bands talk through the MediaTek wearable channel. */
    public static boolean isMediatekDevice() {
        return isF1OrP1OrP2Model();
    }

    /** The I6 bands record ECG (their ECG index tables are synced by the band controller). */
    public static boolean isEcgSupported() {
        return isI6Model();
    }

    /** Every band but the I5+3 measures the heart rate. */
    public static boolean hasHeartRateSensor() {
        // This is an exact, case-sensitive match, unlike modelContains. An unknown (empty) model
        // counts as having the sensor.
        return !getDeviceModelOrEmpty().equals("I5+3");
    }

    /** The I5+ and I7 bands show only the basic languages. */
    public static boolean isBasicLanguageModel() {
        return modelContains("I5+", "I7");
    }

    /**
     * The F1/P1/P2 bands count every sport type (not only walking) in the day total rebuilt from
     * the sport segments.
     */
    public static boolean useAllSportData() {
        return isF1OrP1OrP2Model();
    }

    public static boolean isI6Device(Context ctx) {
        return isI6Model();
    }

    public static boolean hasI6Device(Context ctx) {
        return isI6Device(ctx);
    }

    /** No model is known yet for the bound band, so no firmware update can be chosen. */
    public static boolean isUpdateBlocked(Context ctx) {
        return isEmptyString(getDeviceModel());
    }

    public static boolean isModelUnset(Context ctx) {
        return isUpdateBlocked(ctx);
    }
}
