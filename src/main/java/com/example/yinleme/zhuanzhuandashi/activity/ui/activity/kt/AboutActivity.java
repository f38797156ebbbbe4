package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.example.yinleme.zhuanzhuandashi.R;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.BasePresenter;
import unnamed.DrawableIds;
import unnamed.VariantChecks;

/**
 * This is the about screen. It shows the version, links to the agreement, privacy and filing
 * pages, and an optional publisher name.
 */
public final class AboutActivity extends BaseActivity<BasePresenter> {
    /**
     * Maps a view id to its view so findViewById runs once per id.
     */
    public Map viewCache = new LinkedHashMap();

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the qntpys R class, while view ids come from this package's R.
        // Both must resolve to the same resources, or the lookups below return null and throw.
        this.setContentView(com.example.yinleme.qntpys.R.layout.activity_about);
        this.findCachedView(R.id.layout_status_height).getLayoutParams().height = AppUtils.getStatusBarHeightOf(this);
        ((ImageView) this.findCachedView(R.id.activity_about_back)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                AboutActivity.this.finish();
            }
        });
        ((ImageView) this.findCachedView(R.id.activity_about_logo)).setImageDrawable(ContextCompat.getDrawable(this, DrawableIds.logoIcon.intValue()));
        TextView versionView = (TextView) this.findCachedView(R.id.activity_about_version);
        StringBuilder versionText = (new StringBuilder()).append("V ");
        String versionName = com.blankj.utilcode.util.AppUtils.getAppVersionName();
        versionView.setText(versionText.append(versionName).toString());
        // The tall-header variant pushes the content down by a fixed 250 dp spacer.
        if(VariantChecks.useTallHeader(this)) {
            ViewGroup.LayoutParams margin = this.findCachedView(R.id.activity_about_margintop_view).getLayoutParams();
            margin.height = SizeUtils.dp2px((float) 250);
            this.findCachedView(R.id.activity_about_margintop_view).setLayoutParams(margin);
        }

        ((TextView) this.findCachedView(R.id.activity_about_xieyi)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                Intent intent = new Intent(AboutActivity.this, LookTextActivity.class);
                intent.putExtra("title", "用户协议");
                AboutActivity.this.startActivity(intent);            }});
        ((TextView) this.findCachedView(R.id.activity_about_zhengce)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                Intent intent = new Intent(AboutActivity.this, LookTextActivity.class);
                intent.putExtra("title", "隐私政策");
                AboutActivity.this.startActivity(intent);            }});
        if(VariantChecks.showsCompanyName(this)) {
            ((TextView) this.findCachedView(R.id.activity_about_company)).setText("示范软件工作室");
        }

        // This runs after the company check and writes to the same TextView, so the developer name
        // wins when both conditions hold.
        if(VariantChecks.showsDeveloperName(this) && VariantChecks.developerNameEnabled() && VariantChecks.developerNameAllowed()) {
            ((TextView) this.findCachedView(R.id.activity_about_company)).setText("张三");
        }

        TextView beianView = (TextView) this.findCachedView(R.id.activity_about_beian);
        StringBuilder beianText = (new StringBuilder()).append("APP备案：");
        // If getMetaData returns null, StringBuilder appends the text "null", and the label reads
        // "APP备案：null".
        String beianId = AppUtils.getMetaData("BEIANID");
        beianView.setText(beianText.append(beianId).toString());
        ((TextView) this.findCachedView(R.id.activity_about_beian)).setOnClickListener((new View.OnClickListener() {
            public final void onClick(View it) {
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://beian.miit.gov.cn");
                // The isBeiAn flag is passed alongside the url so the web view can tell this page
                // apart from other urls.
                intent.putExtra("isBeiAn", true);
                AboutActivity.this.startActivity(intent);            }}));
    }

    /**
     * Returns null for an id missing from the layout, and misses are not cached, so a later call
     * looks again. Callers cast and dereference the result without checking.
     */
    public View findCachedView(int id) {
        Map cache = this.viewCache;
        View result;
        View cached = (View) cache.get(Integer.valueOf(id));
        if(cached == null) {
            result = this.findViewById(id);
            if(result != null) {
                cache.put(Integer.valueOf(id), result);
            } else {
                result = null;
            }
        } else {
            result = cached;
        }

        return result;
    }

    public AboutActivity() {
    }
}
