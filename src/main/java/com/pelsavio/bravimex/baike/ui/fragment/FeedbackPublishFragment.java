/*
 * Lets the user type a feedback message and submit it through FeedbackPublishRestful. A
 * TextWatcher keeps the hint box and the OK button's selected state in line with whether the field
 * has text, and a click submits only while the button is selected. During the request the keyboard
 * is closed and a progress dialog is shown. The outcome is reported by toast, and a successful
 * post empties the field. The fragment listens on the event bus for HideKeyBoardFeedbackEvent,
 * which FeedbackFragment posts when its pager leaves page 0.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelsavio.bravimex.baike.logic.model.ErrorModel;
import com.pelsavio.bravimex.baike.logic.parse.FeedbackPublishParse;
import com.pelsavio.bravimex.baike.logic.restful.FeedbackPublishRestful;
import com.pelsavio.bravimex.baike.logic.restful.MyJsonHttpResponseHandler;
import com.pelsavio.bravimex.baike.logic.util.KeyBoardUtil;
import com.pelsavio.bravimex.baike.logic.util.ToastUtil;
import com.pelsavio.bravimex.baike.ui.provider.BusProvider;
import com.pelsavio.bravimex.baike.ui.provider.event.HideKeyBoardFeedbackEvent;
import com.calneren.android.utils.log.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;

import org.apache.http.Header;

/**
 * 问题反馈发布Fragment
 */

public class FeedbackPublishFragment extends BaseFragment {

    /**
     * Client for the publish request, using ports 80 and 443.
     */
    protected AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);

    private EditText editText;
    private LinearLayout editHintBox;
    private Button okBtn;

    public static FeedbackPublishFragment newInstance() {
        FeedbackPublishFragment fragment = new FeedbackPublishFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, so events can arrive while no view exists.
        // This is why hideKeyBoardFeedbackEvent checks editText for null.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void initData() {

    }

    @Subscribe
    public void hideKeyBoardFeedbackEvent(HideKeyBoardFeedbackEvent event) {
        // Closes the keyboard only if one is open for editText.
        if (editText != null && KeyBoardUtil.isOpenSoftKeyboard(editText, getApplicationContext())) {
            KeyBoardUtil.hideSoftKeyboard(getActivity());
        }
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_publish, container, false);

        editText = (EditText) view.findViewById(R.id.feedback_edit);

        editHintBox = (LinearLayout) view.findViewById(R.id.feedback_hint_box);
        okBtn = (Button) view.findViewById(R.id.ok_btn);
        return view;
    }

    @Override
    protected void initWidgetActions() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is read from the field itself. Any length above 0 hides the hint and
                // selects the button, and 0 restores both, so the selected state doubles as a "has
                // text" flag.
                int textLen = editText.getText().toString().length();
                if (textLen > 0) {
                    setGone(editHintBox);
                    okBtn.setSelected(true);
                } else {
                    setVisible(editHintBox);
                    okBtn.setSelected(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check mirrors the TextWatcher. TextUtils.isEmpty then rejects only a
                // zero-length string, so a message made only of spaces is still sent.
                if (okBtn.isSelected()) {
                    String contentStr = editText.getText().toString();
                    if (!TextUtils.isEmpty(contentStr)) {
                        loadContentData(contentStr);
                    }
                }
            }
        });
    }

    private void loadContentData(String mbody) {
        RequestParams params = FeedbackPublishRestful.createParams(getApplicationContext(), mbody);
        FeedbackPublishRestful.getListInfo(getApplicationContext(), asyncHttpClient, params,
                new MyJsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is inherited and may be null, in which case the request runs
                        // with no progress shown.
                        if (KeyBoardUtil.isOpenSoftKeyboard(editText, getApplicationContext())) {
                            KeyBoardUtil.hideSoftKeyboard(getActivity());
                        }
                        if (dialog != null) {
                            dialog.show(getString(R.string.feedback_ing));
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData,
                            Object obj) {
                        // The dialog is dismissed before the activity check, so it is not left
                        // open when the fragment is leaving.
                        hideDialog();

                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        // A null result gets the generic load-failure toast, an ErrorModel shows
                        // its own result description, and any other object counts as success.
                        if (obj == null) {
                            ToastUtil.showToast(getApplicationContext(), getString(R.string.data_load_fail));
                        } else {
                            if (obj instanceof ErrorModel) {
                                ErrorModel model = (ErrorModel) obj;
                                ToastUtil.showToast(getApplicationContext(), model.getResultDesc());
                            } else {
                                ToastUtil.showToast(getApplicationContext(), getString(R.string.feedback_succ));
                                // Clearing the text fires the TextWatcher, which shows the hint
                                // again and deselects the button, so tapping OK sends nothing
                                // until new text is typed.
                                editText.setText("");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                            String rawJsonData, Object obj) {
                        hideDialog();

                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        // Every transport failure gets the same generic toast, whatever the status
                        // code or body.
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.data_load_fail));
                    }

                    @Override
                    protected Object parseResponse(String result) throws Throwable {
                        LogUtil.e("", "result=" + result);
                        return FeedbackPublishParse.parse(result);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Otto's unregister throws if the object is not registered; the empty catch swallows that
        // and any other exception so onDestroy finishes.
        try {
            BusProvider.getInstance().unregister(this);
        } catch (Exception e) {
        }
    }
}
