/*
 * Static helpers layered on the library PhoneUtils. They launch calls, SMS, sharing and store
 * pages, normalize phone numbers, read the clipboard, build date labels and partner tracking ids,
 * and size icons by screen density. A lookup limit is the value of getTelephonyCountry(), and
 * getLocaleCountry and getLookupsLeftTitle compare it with counts of saved contacts. One-shot
 * flags such as first_run and limit_exceeded are read and then cleared through PreferenceHelper,
 * so each returns its default of true only once.
 */
package com.seltavel.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.bellera.contacts.ContactDao;
import com.bellera.contacts.PreferenceHelper;
import com.bellera.core.AppManager;
import com.bellera.log.Logger;
import com.bellera.model.ContactModel;
import com.bellera.util.DeviceInfo;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.seltavel.App;
import com.seltavel.R;
import com.seltavel.controller.CallReceiverService;
import com.seltavel.ui.search.CountryLoader;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

public class PhoneUtils extends com.bellera.util.PhoneUtils {
    /**
     * Uses the application context, so it can be called without an Activity.
     */
    public static void showToast(String msg) {
        Toast.makeText(App.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean openPlayStoreListing(Context context) {
        String url = "https://play.google.com/store/apps/details?id=com.hellow&referrer=utm_source%3Dholaalite%26utm_medium%3Ddownloadbutton";
            Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the given context start the activity even when that context is not an
            // Activity.
            httpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean success = startActivitySafely(context, httpIntent);

        if (!success)
            showToast(context.getString(R.string.android_market_not_install_message));

        return success;
    }

    /**
     * Returns false instead of throwing when no installed app handles the intent.
     */
    private static boolean startActivitySafely(Context context, Intent intent) {
        boolean success = false;

        try {
            context.startActivity(intent);
            success = true;
        } catch (ActivityNotFoundException ex) {
        }

        return success;
    }

    public static boolean isHellowInstalled(Context context) {
        return isPackageInstalled("com.hellow", context);
    }

    /**
     * A NameNotFoundException from the package manager is taken to mean the package is not
     * installed.
     */
    private static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Debug builds carry FLAG_DEBUGGABLE in their ApplicationInfo; release builds do not.
     */
    public static boolean isDebugBuild() {
        return (App.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getCountryPrefixWithPlus(String countryCode) {
        return "+" + CountryLoader.getCountryNameAndPrefix(countryCode).getCountryPrefix();
    }

    /**
     * The number first goes through formatPhoneNumber, then gets the dial prefix. A leading 00 or
     * 0 is replaced by the prefix, a number already starting with the prefix or with + is kept,
     * and anything else has the prefix put in front. With prefix +33, the inputs 0612, 00612 and
     * 612 all become +33612, and +44612 is unchanged. The 00 test must come first, because 00612
     * also starts with 0 and would otherwise become +330612.
     */
    public static String normalizePhoneNumber(String phoneNumber, String countryDialPrefix) {
        String formattedPhoneNumber = formatPhoneNumber(phoneNumber);

        if (formattedPhoneNumber.startsWith("00")) {
            formattedPhoneNumber = countryDialPrefix + formattedPhoneNumber.substring(2, formattedPhoneNumber.length());
        } else if (formattedPhoneNumber.startsWith("0")) {
            formattedPhoneNumber = countryDialPrefix + formattedPhoneNumber.substring(1, formattedPhoneNumber.length());
        } else if (!(formattedPhoneNumber.startsWith(countryDialPrefix) || formattedPhoneNumber.startsWith("+"))) {
            formattedPhoneNumber = countryDialPrefix + formattedPhoneNumber;
        }

        return formattedPhoneNumber;
    }

    /**
     * libphonenumber matches region codes only in upper case, so "in" becomes "IN".
     */
    public static String getRegionCode(String countryCode) {
        return countryCode != null ? countryCode.toUpperCase(Locale.ENGLISH) : null;
    }

    /**
     * Gives the number in E.164 form for the region, so 09876543210 in IN becomes +919876543210.
     * Input that libphonenumber cannot parse is returned as given.
     */
    public static String formatPhoneNumber(String number, String region) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.format(util.parse(number, region), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return number;
        }
    }

    /**
     * Returns the first phone number libphonenumber finds in the text, read against the device
     * country, or null when there is none.
     */
    public static String extractPhoneNumber(String text) {
        Iterator<PhoneNumberMatch> matches = PhoneNumberUtil.getInstance().findNumbers(text, getCountryCode()).iterator();
        return matches.hasNext() ? matches.next().rawString() : null;
    }

    /**
     * Returns the fixed limit of 200 used by getLocaleCountry and getRemainingLookups.
     */
    public static int getTelephonyCountry() {
        return 200;
	}

    @SuppressLint("NewApi")
    public static String getClipboardText(Context context) {
        String pasteData;
        
        // Honeycomb and later read only the first item of the primary clip through the content
        // ClipboardManager; older versions use the text ClipboardManager. Either way the result is
        // null when there is no text.
        if (DeviceInfo.isHoneycombOrLater()) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        
            if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                pasteData = item != null && item.getText() != null ? item.getText().toString() : null;
            } else {
                pasteData = null;
            }
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence text = clipboard.getText();
            pasteData = text != null ? text.toString() : null;
        }
        
        return pasteData;
    }

    /**
     * Returns true while the saved contact count is below the limit. At or above the limit it
     * returns false, and on the first consumption of the limit_exceeded flag it also tracks an
     * event named with the count, for example action_search_limit_reached_200.
     */
    public static boolean getLocaleCountry() {

		boolean result = true;
        int saved_lookup = new ContactDao().countSavedContacts();
	    if (saved_lookup >= PhoneUtils.getTelephonyCountry()) {
            result = false;
	        Logger.logDebugThread("RequestStrategy", "No more search allowed");
            if (PhoneUtils.consumeLimitExceededFlag()) {
                String action = "action_search_limit_reached_" + saved_lookup;
                App.getInstance().trackEvent("search_limit_event", action);
            }
        }

        return result;
    }

    /**
     * Counts the rows of saved_contacts in the library config database; the result becomes
     * negative once more than 200 rows exist.
     */
    private static int getRemainingLookups() {
        SQLiteDatabase database = AppManager.getInstance().getConfig().getDatabase();
        int searchedNumber = (int) DatabaseUtils.queryNumEntries(database, "saved_contacts");
        int remaining = PhoneUtils.getTelephonyCountry() - searchedNumber;
        return remaining;
    }

    public static String getLookupsLeftTitle() {
        int remaining = getRemainingLookups();
        Context context = App.getInstance().getApplicationContext();
        // With the limit of 200: 200 or more rows give the no-lookups title, 199 rows give the
        // one-left title, 190 to 198 rows give the counted title with 10 down to 2, and fewer than
        // 190 rows give an empty string.
        String title = remaining <= 0 ? context.getString(R.string.post_call_popup_title_no_lookup_left) :
                remaining == 1 ? context.getString(R.string.post_call_popup_title_one_lookup_left) :
                        (remaining > 0 && remaining <= 10) ? context.getString(R.string.post_call_popup_title_count_lookup_left, remaining) : "";
        return title;
    }

    /**
     * Builds hl_<partner id>_ad_<version code>, so partner p1 at version 12 gives hl_p1_ad_12. An
     * unreadable asset leaves the id empty, a missing key gives null, which concatenation writes
     * as the text null, and an unknown package gives version 0.
     */
    public static String getAdTrackingId() {
        String partnerId = "";
        Properties prop = new Properties();
        AssetManager assetManager = App.getInstance().getResources().getAssets();

        try {
            InputStream inputStream = assetManager.open("partner.properties");
            prop.load(inputStream);
            inputStream.close();
            partnerId = prop.getProperty("seltavel.app.partnerid");
        } catch (IOException e) {
            Logger.logException(PhoneUtils.class.getSimpleName(), e);
        }

        int versionCode;

        try {
            PackageManager packageManager = App.getInstance().getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(App.getInstance().getApplicationContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }

        return "hl_" + partnerId + "_ad_" + versionCode;
    }

    /**
     * Reads the same partner id as getAdTrackingId: empty when the asset cannot be read, null when
     * the key is absent.
     */
    public static String getPartnerId() {
        String partnerId = "";
        Properties prop = new Properties();
        AssetManager assetManager = App.getInstance().getResources().getAssets();

        try {
            InputStream inputStream = assetManager.open("partner.properties");
            prop.load(inputStream);
            inputStream.close();
            partnerId = prop.getProperty("seltavel.app.partnerid");
        } catch (IOException e) {
            Logger.logException(PhoneUtils.class.getSimpleName(), e);
        }

        return partnerId;
    }

    /**
     * The rate prompt is only for the store build, whose partner id contains "androidmkt".
     */
    public static boolean canShowRateDialog() {
        return getPartnerId().contains("androidmkt");
    }

    /**
     * Maps each exact standard density to a bucket from 1 to 5 and hands any other dpi to
     * dpiToBucket.
     */
    private static int getDensityBucket() {
        int density = App.getInstance().getResources().getDisplayMetrics().densityDpi;
        int densityBucket;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                densityBucket = 1;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                densityBucket = 2;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                densityBucket = 3;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                densityBucket = 4;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                densityBucket = 5;
                break;
            default:
                densityBucket = dpiToBucket(density);
                break;
        }
        return densityBucket;
    }

    /**
     * Rounds down to the nearest standard density: below MEDIUM gives 1, then 2, 3 and 4, and
     * XXHIGH or more gives 5. For example, 280 dpi lies between HIGH and XHIGH and gives 3.
     */
    private static int dpiToBucket(int density) {
        int bucket = 1;
        if (density >= DisplayMetrics.DENSITY_LOW) {
            if (density >= DisplayMetrics.DENSITY_MEDIUM) {
                if (density < DisplayMetrics.DENSITY_HIGH) {
                    bucket = 2;
                } else if (density < DisplayMetrics.DENSITY_XHIGH) {
                    bucket = 3;
                } else if (density < DisplayMetrics.DENSITY_XXHIGH) {
                    bucket = 4;
                } else {
                    bucket = 5;
                }
            }
            else { bucket = 1; }
        }
        return bucket;
    }

    /**
     * An argument of 8 returns 0. Any other argument is not used further, and the size comes from
     * the device's own density bucket: 54 for buckets 1 and 2, up to 162 for bucket 5.
     */
    public static int getIconSizeForDensity(int sequence) {
        int iconSize = 0;

        if (sequence == 8) {
            return 0;
        }

        switch (getDensityBucket()) {
            case 1:
            case 2:
                iconSize = 54;
                break;
            case 3:
                iconSize = 81;
                break;
            case 4:
                iconSize = 108;
                break;
            case 5:
                iconSize = 162;
                break;
            default:
                break;
        }

        return iconSize;
    }

    /**
     * Joins the non-blank provider, city and circle in that order, adding ", " only when something
     * comes before; a contact with only a city gives just the city, and one with none of them
     * gives an empty string.
     */
    public static String formatContactDetails(ContactModel contact) {
        StringBuilder details = new StringBuilder("");
        String provider = contact.getProvider();

        if (!isBlank(provider)) {
            details.append(provider);
        }

        String city = contact.getCity();
        if (!isBlank(city)) {
            if (details.length() > 0) {
                details.append(", ");
            }

            details.append(city);
        }

        String circle = contact.getCircle();
        if (!isBlank(circle)) {
            if (details.length() > 0) {
                details.append(", ");
            }

            details.append(circle);
        }

        return details.toString();
    }

    public static void callNumber(String number) {
        // ACTION_CALL places the call directly instead of only opening the dialer, and it needs
        // the CALL_PHONE permission.
        Uri uri = Uri.fromParts("tel", number, null);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(intent);
    }

    public static void sendSms(String number) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number, with
        // compose_mode passed as an extra.
        String uri = "smsto:" + number;
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
        smsIntent.putExtra("compose_mode", true);
        smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(smsIntent);
    }

    public static void endCallService(Context context) {
        context.stopService(new Intent(context, CallReceiverService.class));
    }

	/**
	 * Reads first_run, defaulting to true, then stores false, so only the first call reports a
	 * first run.
	 */
	public static boolean isFirstRun() {
		boolean firstRun = PreferenceHelper.getBoolean("first_run", true);
        PreferenceHelper.putBoolean("first_run", false);

        return firstRun;
	}

	public static void setFirstRun(boolean value) {
		PreferenceHelper.putBoolean("first_run", value);
	}

    public static boolean consumeLimitExceededFlag() {
        // One-shot flag: true until it has been consumed once.
	    boolean result = PreferenceHelper.getBoolean("limit_exceeded", true);
        PreferenceHelper.putBoolean("limit_exceeded", false);
        return result;
    }

    /**
     * One-shot like first_run: the stored number is returned once and then cleared.
     */
    public static String getPendingNumber() {
        String number = PreferenceHelper.getString("pending_number");
        PreferenceHelper.putString("pending_number", null);
        return number;
    }

    public static void showPendingNumber(String number) {
        showToast(number);
    }

    public static void shareApp(Context context) {
        if (context == null) context = App.getInstance().getApplicationContext();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");


        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_share_subject));

        Properties properties = App.loadProperties(context, "app.properties");
        // When app.properties does not load, the URL is empty; a missing WEBSITE key gives null,
        // which is appended as the text null.
        String websiteUrl = properties != null ? properties.getProperty("WEBSITE") : "";

        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_share_text) + " " + websiteUrl);
        App.getInstance().startActivity(Intent.createChooser(shareIntent, context.getString(R.string.app_share_dialog_title))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Labels a time by whole calendar days before today. The same day gives Today plus the time,
     * one day gives Yesterday, 2 to 6 days give the weekday name, and older times give a day and
     * short month such as 5 Mar, before the time. A time on a later day than today also counts as
     * 0 days and reads as Today.
     */
    public static String formatDateLabel(long time) {
        Calendar today = Calendar.getInstance();
        Calendar matchDate = Calendar.getInstance();
        matchDate.setTimeInMillis(time);
        int days = daysBetween(today.getTimeInMillis(), matchDate.getTimeInMillis());
        Context context = App.getInstance().getApplicationContext();
        String result = "";
        if (days == 0) {
            result = context.getString(R.string.today_name) + " " + formatTime(time);
        } else if (days == 1) {
            result = context.getString(R.string.yesterday_name) + " " + formatTime(time);
        } else if (days > 1 && days < 7) {
            result = new SimpleDateFormat("EEEE", Locale.getDefault()).format(matchDate.getTime()) + " " + formatTime(time);
        } else {
            result = DateFormat.format("d MMM,", time).toString() + " " + formatTime(time);
        }
        return result;
    }

    /**
     * Truncates both instants to local midnight, then moves t2 forward one day at a time until it
     * is no longer before t1. For t1 today at 09:00 and t2 two days earlier at 23:00 it returns 2;
     * when t2 falls on or after t1's day it returns 0.
     */
    public static int daysBetween(long t1, long t2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(t1);
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);

        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(t2);
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);

        int diffDays = 0;
        while (c2.before(c1)) {
            c2.add(Calendar.DATE, 1);
            diffDays++;
        }

        return diffDays;
    }

    public static String formatTime(long time) {
        Context context = App.getInstance().getApplicationContext();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Follows the device's 12 or 24 hour setting through the context.
        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
        return timeFormat.format(calendar.getTime());
    }

    /**
     * swipe_tour_run defaults to false; DatabaseHelper sets it to true when upgrading from version
     * 1.
     */
    public static boolean isSwipeTourShown() {
        return PreferenceHelper.getBoolean("swipe_tour_run", false);
    }

    public static void setSwipeTourShown(boolean value) {
        PreferenceHelper.putBoolean("swipe_tour_run", value);
    }

    /**
     * Popups are enabled unless popup_enabled has been set to false.
     */
    public static boolean isPopupEnabled() {
        return PreferenceHelper.getBoolean("popup_enabled", true);
    }

    public static void setPopupVisible(boolean value) {
        PreferenceHelper.putBoolean("popup_visible", value);
    }
}
