/*
 * Shows the anti-addiction play-time rules in the web_view of yw_game_real_name_detail_layout.
 * Opened from the tip dialog's detail button above it; back or a touch outside closes it.
 */
package com.ixlefen.commonsdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

/**
 * Description: 防沉迷规则详情
 */
public class AntiAddictionDetailDialog extends BaseDialog {

    private static final String RULES_HTML = "<html><body>"
            + "<h3>防沉迷规则</h3>"
            + "<p>1. 所有玩家须使用真实身份信息进行实名认证，未实名的玩家不能进入游戏。</p>"
            + "<p>2. 未成年玩家仅可在周五、周六、周日和法定节假日每日20时至21时游戏，其余时间不提供游戏服务。</p>"
            + "<p>3. 未满8周岁的玩家不能充值；8周岁以上未满16周岁的，单次充值不超过50元，每月累计不超过200元；"
            + "16周岁以上未满18周岁的，单次充值不超过100元，每月累计不超过400元。</p>"
            + "<p>4. 游戏时长到达限制后，游戏将提示并退出。</p>"
            + "</body></html>";

    private WebView mWebView;

    public AntiAddictionDetailDialog(Activity activity) {
        super(activity);
        setCanceledOnTouchOutside(true);
        mWebView.loadDataWithBaseURL(null, RULES_HTML, "text/html", "utf-8", null);
    }

    @Override
    protected void dialogCreated(View view) {
        mWebView = view.findViewById(R.getIdForId("web_view"));
    }

    @Override
    protected int getLayoutId() {
        return R.getLayoutForId("yw_game_real_name_detail_layout");
    }
}
