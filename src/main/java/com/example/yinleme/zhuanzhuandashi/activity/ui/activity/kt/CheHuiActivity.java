/*
 * Confirmation screen: OK posts a MessageEvent with "chehui" as its first argument on the default
 * EventBus and then closes, leaving the work to whichever subscriber handles that event; back
 * closes without posting. On creation it rewrites two texts so "CAD转PDF" becomes the app's
 * title_name string.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppUtils;
import unnamed.BasePresenter;
import unnamed.MessageEvent;

public final class CheHuiActivity extends BaseActivity<BasePresenter> {

    public Map viewCache = new LinkedHashMap();

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter();
    }

    // Looks a view up once and keeps it for later calls.
    public View getCachedView(int id) {
        Map cache = viewCache;
        View v = (View) cache.get(id);
        // On a miss it falls back to findViewById and stores only non-null results.
        if (v == null) {
            v = findViewById(id);
            if (v != null) {
                cache.put(id, v);
            } else {
                v = null;
            }
        }
        return v;
    }

    public static final void onBackClick(CheHuiActivity activity, View view) {
        activity.finish();
    }

    public static final void onOkClick(CheHuiActivity activity, View view) {
        // Posted before finish(); the four empty strings and the 0 fill the remaining constructor
        // arguments.
        EventBus.getDefault().post(new MessageEvent("chehui", "", "", "", "", 0));
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_che_hui);
        View statusSpacer = this.getCachedView(R.id.layout_status_height);
        ViewGroup.LayoutParams layoutParams = statusSpacer.getLayoutParams();
        layoutParams.height = AppUtils.getStatusBarHeightOf(this);

        ((ImageView) this.getCachedView(R.id.activity_chehui_back)).setOnClickListener(view -> onBackClick(this, view));
        ((TextView) this.getCachedView(R.id.activity_chehui_ok)).setOnClickListener(view -> onOkClick(this, view));
        // The layout texts are read first and serve as templates; replace leaves a text unchanged
        // when the literal is absent.
        String text1 = ((TextView) this.getCachedView(R.id.activity_chehui_text1)).getText().toString();
        String text2 = ((TextView) this.getCachedView(R.id.activity_chehui_text2)).getText().toString();
        String name = this.getString(R.string.title_name);
        ((TextView) this.getCachedView(R.id.activity_chehui_text1)).setText(text1.replace("CAD转PDF", name));
        ((TextView) this.getCachedView(R.id.activity_chehui_text2)).setText(text2.replace("CAD转PDF", name));
    }
}
