/*
 * Collects a share target from the launching intent's extras (title, third party, place, place id,
 * prefilled text) and shows it in an editable form. It posts the edited text, with the stored
 * access token, to a share endpoint whose path is built from place, place id and third party.
 * initData must run before initView, because initView copies title and content into the views. The
 * static openBindBlog and share helpers take the activity as an argument, so listener, handler and
 * callback classes can drive them. Problems are reported by sending message 1 to the handler, and
 * leaving through back always returns RESULT_OK.
 */
package com.norlanix.mmg.st.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.utils.AccessTokenPostRequest;
import com.norlanix.util.ActivityNavigator;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.PrefUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ShareActivity extends BaseActivity {

    /**
     * 返回按钮
     */
    ImageButton backButton;

    /**
     * 标题
     */
    TextView titleText;

    /**
     * 输入框
     */
    EditText contentEdit;

    /**
     * 分享按钮
     */
    ImageButton shareButton;

    /**
     * 标题
     */
    String title = "";

    /**
     * 第三方ID
     */
    String thirdParty = "";

    /**
     * 地点
     */
    String place = "";

    /**
     * 地点ID
     */
    String placeId = "";

    /**
     * 分享内容
     */
    String content = "";

    /**
     * 消息处理
     */
    Handler handler = new ShareActivityHandler(this);

    /**
     * 打开绑定微博画面
     */
    static void openBindBlog(ShareActivity activity, String from) {

        // The caller's "from" tag travels in the bundle, and request code 11 identifies this
        // launch when its result comes back to this activity.
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        ActivityNavigator.startForResult(activity, BindBlogActivity.class, 11, bundle);
    }

    /**
     * 发起分享请求
     */
    static void share(ShareActivity activity) {

        // When offline no request is made, and a no-network text goes to the handler as message 1
        // instead.
        if (activity.networkAvailable) {

            activity.showProgress("正在分享, 请稍等...");

            StringBuffer requestUrl = new StringBuffer();
            // Path segments are place, place id and third party in that order; for example place
            // "shop", id "12" and third party "3" give .../share/index/shop/12/3. A missing extra
            // leaves an empty segment, because each field defaults to "".
            requestUrl.append("https://www.shopapp.example/api.php/v2/share/index/").append(activity.place).append("/")
                    .append(activity.placeId).append("/").append(activity.thirdParty);

            // The POST body carries exactly two name-value pairs: the stored access token and the
            // text to share.
            ArrayList params = new ArrayList();
            params.add(new BasicNameValuePair("access_token", PrefUtil.getString(activity, "pref.access_token")));

            // 分享描述
            String shareContent = activity.contentEdit.getText().toString().trim();
            // The text comes from the edit box at send time and is trimmed, so user edits, not the
            // original content extra, are what gets sent.
            params.add(new BasicNameValuePair("content", shareContent));

            // ShareCallback receives the response; the request is started by constructing it, with
            // no reference kept.
            new AccessTokenPostRequest(activity, requestUrl.toString(), params, new ShareCallback(activity), false);
        } else {

            HandlerUtil.sendMessage(activity.handler, 1, activity.getString(R.string.text_nonetwork_share));
        }
    }

    /**
     * 返回处理
     */
    final void finishWithResult() {

        // The result is RESULT_OK whether or not anything was shared, so callers cannot tell from
        // the code alone.
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public final void initData() {

        Intent intent = getIntent();
        // Each field keeps its "" default when its key is absent from the extras.
        Bundle bundle = intent.getExtras();

        if (bundle.containsKey("title")) {

            title = bundle.getString("title");
        }

        if (bundle.containsKey("third_party")) {

            thirdParty = bundle.getString("third_party");
        }

        if (bundle.containsKey("place")) {

            place = bundle.getString("place");
        }

        if (bundle.containsKey("place_id")) {

            placeId = bundle.getString("place_id");
        }

        if (bundle.containsKey("content")) {

            content = bundle.getString("content");
        }
    }

    @Override
    public final void initView() {

        setContentView(R.layout.activity_share);

        swipeBackEnabled = true;

        backButton = (ImageButton) findViewById(R.id.btn_back_titlebar);
        titleText = (TextView) findViewById(R.id.text_titlebar);
        contentEdit = (EditText) findViewById(R.id.edit_info_share);
        shareButton = (ImageButton) findViewById(R.id.btn_share_share);

        // With no title extra, the title view keeps whatever text the layout gives it.
        if ((title != null) && (title.length() > 0)) {

            titleText.setText(title);
        }

        backButton.setVisibility(View.VISIBLE);
        // The back and share buttons each get their own ShareClickListener bound to this activity.
        backButton.setOnClickListener(new ShareClickListener(this));
        contentEdit.setText(content);
        shareButton.setOnClickListener(new ShareClickListener(this));
    }

    @Override
    public final void onBackAction() {

        finishWithResult();
    }

    @Override
    public final void onReload() {

    }

    /**
     * <p>
     * 验证分享内容
     * </p>
     * 
     * @return 内容为空或过长时为true
     */
    public final boolean validateContent() {

        // Returns true when the text is invalid, so callers proceed only on false. Length is
        // counted after trimming: 130 characters pass, 131 are rejected with message 1, as is an
        // all-whitespace entry.
        boolean rtnFlag = true;

        // 分享描述
        String contentStr = contentEdit.getText().toString().trim();

        // 是否为空验证
        if ((contentStr == null) || ("".equals(contentStr))) {

            rtnFlag = true;
            HandlerUtil.sendMessage(handler, 1, "分享内容不能为空! ");
        } else if (contentStr.length() > 130) {

            rtnFlag = true;
            HandlerUtil.sendMessage(handler, 1, "分享内容太长【最大长度为130个字符】! ");
        } else {

            rtnFlag = false;
        }

        return rtnFlag;
    }
}
