/*
 * Screen where the user types feedback of up to 200 characters and sends it. initView sets up the
 * title bar and caps input length. It also adds a watcher that shows the clear icon only while
 * there is text. The send button checks the trimmed text before handing it to the
 * FeedbackPresenter created in initData. The presenter reports success through onFeedbackSuccess,
 * which shows a toast and closes the screen, so initData must have attached the presenter before
 * any send click.
 */
package com.cyderix.kaizouba.module.mine.feedback;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.base.BaseAppCompatActivity;
import com.cyderix.kaizouba.base.CloseActivityListener;
import com.cyderix.kaizouba.util.ToastUtils;
import com.cyderix.kaizouba.view.TitleView;

public class FeedbackActivity extends BaseAppCompatActivity implements FeedbackContract.FeedbackView {

    @Bind(R.id.title_view)
    TitleView mTitleView;

    @Bind(R.id.et_feedback)
    EditText et_feedback;

    @Bind(R.id.ok)
    Button ok;

    @Bind(R.id.img_edit_delete)
    ImageView imgDelete;

    private FeedbackPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateBundle(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        presenter = new FeedbackPresenter();
        presenter.attach(this);
    }

    @OnClick(R.id.img_edit_delete)
    void onDeleteClick(View view) {
        // Emptying the text fires the watcher in initView with length 0, which hides this icon
        // again.
        et_feedback.setText("");
    }

    @Override
    protected void initView() {
        mTitleView.setLayoutFlag(TitleView.TITLE_STYLE4);
        mTitleView.setCenterTitleText(getString(R.string.feedback));
        mTitleView.setLeftViewClickEvent(new CloseActivityListener(FeedbackActivity.this));
        mTitleView.setLeftImgBackground(R.mipmap.title_back_left);
        mTitleView.setRightTitleTextSize(15);

        /*
        * 设置内容添加上限
        * */
        et_feedback.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});

        et_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is captured before any trimming. Deleting fires this watcher again with
                // the shortened text, so 205 characters are cut to 200 and the second pass sees
                // 200.
                int length = s.length();
                if (length > 200) {
                    s.delete(200, s.length());
                }
                // The icon only changes when its state disagrees with the text: typing a first
                // character turns GONE into VISIBLE, while further characters leave it alone.
                if (length > 0 && imgDelete.getVisibility() == View.GONE) {
                    imgDelete.setVisibility(View.VISIBLE);
                } else if (length == 0 && imgDelete.getVisibility() == View.VISIBLE) {
                    imgDelete.setVisibility(View.GONE);
                }

            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are dropped before the check, so "  abcd  " counts
                // as 4 characters and shows the hint toast instead of submitting.
                String content = et_feedback.getText().toString().trim();
                if (content != null && content.length() >= 5) {
                    presenter.submitFeedback(content);
                    return;
                }
                ToastUtils.showCentered(FeedbackActivity.this, getString(R.string.user_feedback_begin));
            }
        });
    }

    @Override
    public void onFeedbackSuccess() {
        ToastUtils.showCentered(FeedbackActivity.this, getString(R.string.user_feedback_success));
        // The screen closes only once the presenter's request has completed.
        finish();
    }

    @Override
    public Context getContext() {
        // FeedbackPresenter builds its LoadingSubscriber from this context.
        return FeedbackActivity.this;
    }
}
