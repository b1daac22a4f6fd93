/*
 * Search entry screen whose single button either closes the screen or starts a search.
 * SearchTextWatcher switches searchMode and the button label as the input changes.
 * SearchClickListener and SearchKeyListener read the trimmed input and open SearchResultActivity.
 */
package com.norlanix.mmg.st.search;

import android.widget.Button;
import android.widget.EditText;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity {
	/** 搜索文本框 **/
	EditText searchInput;
	/** 操作按钮 **/
	Button searchButton;
	/** 搜索button 模式： 0：返回模式 1：搜索模式 **/
	int searchMode = 0;


	/**
	 * 关闭当前界面，并返回结果
	 */
	final void finishWithResult() {
		// RESULT_OK is returned both from the button in mode 0 and from onBackAction.
		setResult(RESULT_OK);
		finish();
	}
	@Override
	public final void initData() {
	}

	@Override
	public final void initView() {
		setContentView(R.layout.activity_search);
		searchInput = (EditText) findViewById(R.id.edit_search_search);
		searchButton = (Button) findViewById(R.id.btn_search_search);
		// The label starts as 返回 to match the initial searchMode 0, before any text is typed.
		searchButton.setText("返回");
		searchButton.setOnClickListener(new SearchClickListener(this));
		// 设置焦点
		searchInput.requestFocus();
		// 输入框内容监听
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		// 监听回车键
		searchInput.setOnKeyListener(new SearchKeyListener(this));
	}

	@Override
	public final void onBackAction() {
		finishWithResult();
	}

	@Override
	public final void onReload() {
	}

}
