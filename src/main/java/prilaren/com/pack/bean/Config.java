/*
 * Holds app configuration read by Jackson, including optional sale and questionnaire sections.
 * Festival sales and questionnaires run between fixed start and end dates parsed in the yyyy-MM-dd
 * HH:mm:ss pattern. The VIP countdown sale instead starts from a time stored in common preferences
 * and lasts durationSeconds. The isOpenSale checks combine these windows with the app version code
 * or the VIP status.
 */
package prilaren.com.pack.bean;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.utils.BuildFlavor;
import prilaren.com.pack.utils.prefs.PrefsManager;
import prilaren.com.pack.vip.VipManager;

public class Config {
    public int versionCode;
    public int following;
    public int rating;
    public int nonIncentiveRate;
    public int freeLimitRate;
    public int popFreeLimitOnVip;
    public int surveyRate;

    /**
     * Each Nullable section may be missing from the config, so callers check it for null before
     * use.
     */
    @Nullable
    public FreeLimitRank freeLimitRank;
    @Nullable
    public QuestionnaireConfig questionnaireConfig;
    @Nullable
    public VipCountdownSale VipCountdownSale;
    @Nullable
    public FestivalSale newYearSale;
    @Nullable
    public FestivalSale christmasSale;
    @Nullable
    public FestivalSale countdownSale;


    public static class FestivalSale {
        public int switchVersion;
        @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
        public Date startTime;
        @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
        public Date endTime;


        public long getStartTimeMills() {
            return startTime.getTime();
        }

        /**
         * Formats month and day with the root locale, e.g. 25 December gives 12.25.
         */
        public String formatStartTimeNoYear() {
            return new SimpleDateFormat("MM.dd", Locale.ROOT).format(startTime);
        }

        public long getEndTimeMills() {
            return endTime.getTime();
        }

        public String formatEndTimeNoYear() {
            return new SimpleDateFormat("MM.dd", Locale.ROOT).format(endTime);
        }

        public boolean isOnSale() {
            return isOnSale(System.currentTimeMillis());
        }

        /**
         * Both ends are inclusive, so the exact start and end milliseconds count as on sale.
         */
        public boolean isOnSale(long curTimeMills) {
            return getStartTimeMills() <= curTimeMills && curTimeMills <= getEndTimeMills();
        }

        /**
         * True while the configured switchVersion is at least the app's version code, e.g. 120
         * against 118 is open, while against 121 it is not.
         */
        public boolean isOpenSale() {
            return switchVersion >= BuildFlavor.getVersionCode();
        }
    }

    public static class VipCountdownSale {
        public int durationSeconds;
        public int rate;


        public long getStartTimeMills() {
            // Returns 0 when no start time has been stored yet.
            return PrefsManager.getInstance().getCommonPrefs().getLong("VipCountdownSaleStartTime", 0);
        }

        public void setStartTimeMills(long timeMills) {
            PrefsManager.getInstance().getCommonPrefs().putLong("VipCountdownSaleStartTime", timeMills);
        }

        // 是否在 limit 优惠期
        public boolean isOnSale() {
            return isOnSale(System.currentTimeMillis());
        }

        // 是否在 limit 优惠期
        public boolean isOnSale(long curTimeMills) {
            // A start time of 0 means the countdown has not begun, which counts as on sale.
            long startTimeMills = getStartTimeMills();
            if (startTimeMills == 0) {
                return true;
            }
            return startTimeMills <= curTimeMills && curTimeMills <= getEndTimeMills(startTimeMills);
        }

        /**
         * True only when no start time is stored.
         */
        public boolean isSecondOpenSale(long startTimeMills) {
            return startTimeMills == 0;
        }

        public boolean isSecondOpenSale() {
            return isSecondOpenSale(getStartTimeMills());
        }

        /**
         * Multiplying by 1000L keeps the arithmetic in long, e.g. 3600 seconds ends 3,600,000 ms
         * after the start.
         */
        public long getEndTimeMills(long startTimeMills) {
            return startTimeMills + durationSeconds * 1000L;
        }

        /**
         * Closed for pure VIP users, for any nonzero VipManager status, or when rate is not above
         * VipManager's rate for VipCountdownSale; otherwise it follows isOnSale, which is also
         * open before any start time is stored.
         */
        public boolean isOpenSale() {
            if (BillingManager.isPureVip()) {
                return false;
            }
            if (VipManager.getInstance().getStatus() != 0) {
                return false;
            }
            if (rate <= VipManager.getInstance().getRate("VipCountdownSale")) {
                return false;
            }

            return isOnSale();
        }
    }

    public static class QuestionnaireConfig {
        @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
        public Date startTime;
        @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
        public Date endTime;
        public int wholeType;
        public QuestionnaireDetail wholeConfig;
        public List<QuestionnaireDetail> detailConfig;
        public int rate;

        /**
         * Checks the current time against an inclusive window from startTime to endTime.
         */
        public boolean isOpen() {
            long now = System.currentTimeMillis();
            return now >= startTime.getTime() && now <= endTime.getTime();
        }
    }

    public static class QuestionnaireDetail {
        public String url;
        public List<String> country;
        public List<String> lng;    // 语言
    }

    public static class FreeLimitRank{
        public int freeLimitRatting;
        public int freeLimitShare;
        public int freeLimitImmediate;
    }
}
