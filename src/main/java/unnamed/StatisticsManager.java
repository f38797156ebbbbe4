package unnamed;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Page statistics: counts the job screens opened (an analytics event named after the job type).
 */
public class StatisticsManager {
    private static final StatisticsManager instance = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return instance;
    }

    public void onPageEnter(Activity activity, String type) {
        MobclickAgent.onEvent(activity, type);
    }
}
