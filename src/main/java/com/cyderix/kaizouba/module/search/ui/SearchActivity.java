/*
 * Shows a live suggestion list as the user types a brand name, and opens the chosen suggestion.
 * Each text change goes to SearchPresenter, and its results arrive in onSuggestionsLoaded, where
 * they replace the adapter's rows. Tapping a row opens its url in a web view, or opens
 * SearchNoneMatchActivity when the url is blank. The presenter's pending request is cancelled when
 * the field becomes blank and when the screen is destroyed.
 */
package com.cyderix.kaizouba.module.search.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.util.WebLinks;
import com.cyderix.kaizouba.util.StringUtils;
import com.cyderix.kaizouba.util.AnalyticsUtils;
import com.cyderix.kaizouba.base.BaseAppCompatActivity;
import com.cyderix.kaizouba.module.search.contract.SearchContract;
import com.cyderix.kaizouba.module.search.adapter.SearchAssoAdapter;
import com.cyderix.kaizouba.module.search.model.SearchSuggestion;
import com.cyderix.kaizouba.module.search.presenter.SearchPresenter;

import java.util.List;

public class SearchActivity extends BaseAppCompatActivity implements SearchContract.SearchView{

    @Bind(R.id.et_search_car)
    EditText searchEditText;

    @Bind(R.id.lv_search_result)
    ListView resultListView;

    private SearchPresenter presenter;

    private SearchAssoAdapter adapter;

    @Override
    public void onSuggestionsLoaded(List<SearchSuggestion> suggestions) {
        // A null list from a failed search empties the rows.
        adapter.setItems(suggestions);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activitty_search;
    }

    @Override
    protected void initData() {
        // The presenter is attached before the text listener is added, because search needs the
        // view's context through getContext.
        presenter=new SearchPresenter();
        presenter.attach(this);
        adapter=new SearchAssoAdapter();
        resultListView.setAdapter(adapter);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-blank edit sends its own request. A blank or whitespace-only field
                // cancels the pending request and clears the list locally instead of querying.
                final String key=searchEditText.getText().toString();
                if(!StringUtils.isBlank(key)){
                    //请求
                    presenter.search(key);
                }else{
                    presenter.cancel();
                    adapter.clear();
                }
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreateBundle(Bundle savedInstanceState) {

    }

    @OnClick(R.id.tv_search_cancel)
    void onCancelClick(View view){
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the presenter's pending request before the base class teardown runs.
        presenter.cancel();
        super.onDestroy();
    }

    @OnItemClick(R.id.lv_search_result)
    void onResultListItemClick(AdapterView<?> parent, View view, int position, long id) {
        //打开详情
        AnalyticsUtils.trackEvent(this,"sousuo_lianxiang_click");
        // The analytics event is recorded on every tap, and then the row's url decides where to
        // go. A non-blank url opens in a web view, and a blank url opens the no-match screen.
        if(!StringUtils.isBlank(adapter.getSuggestion(position).getUrl())){
            WebLinks.openWebView(this,adapter.getSuggestion(position).getUrl(),true,true);
        }else{
            intoActivity(SearchNoneMatchActivity.class);
        }
    }
}
