/*
 * Lets the user edit a free-text "do together" string and keeps thirteen labelled checkboxes in
 * step with it. Typing re-runs setCheckboxChecked, which ticks each box whose label appears in the
 * text. Ticking a box appends its label, and unticking one deletes that label from the text. The
 * text field and the checkboxes are the shared state, and each side's listener updates the other.
 * OK returns the text under EDIT_DO with RESULT_OK. Quit returns code 10000 with an empty intent,
 * and both close through onBackPressed.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

@ContentView(R.layout.dialog_my_personinfo_dothogether)
public class DialogEditDothogetherActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.btn_dialog_ask_quit)
    private Button btn_dialog_ask_quit;

    @ViewInject(R.id.btn_dialog_ask_ok)
    private Button btn_dialog_ask_ok;

    @ViewInject(R.id.et_dialog_editdo)
    private EditText et_dialog_editdo;

    @ViewInject(R.id.ib_dialog_editdo_clear)
    private Button ib_dialog_editdo_clear;

    /**
     * The text shown on each checkbox does double duty: it is the string appended to the edit text
     * when the box is ticked, and the string searched for in the edit text to decide the box's
     * state.
     */
    @ViewInject(R.id.rb_chooseindustry_lvyou)
    private CheckBox rb_chooseindustry_lvyou;
    @ViewInject(R.id.rb_chooseindustry_moview)
    private CheckBox rb_chooseindustry_moview;
    @ViewInject(R.id.rb_chooseindustry_bar)
    private CheckBox rb_chooseindustry_bar;
    @ViewInject(R.id.rb_chooseindustry_ymq)
    private CheckBox rb_chooseindustry_ymq;
    @ViewInject(R.id.rb_chooseindustry_ms)
    private CheckBox rb_chooseindustry_ms;
    @ViewInject(R.id.rb_chooseindustry_mt)
    private CheckBox rb_chooseindustry_mt;
    @ViewInject(R.id.rb_chooseindustry_yy)
    private CheckBox rb_chooseindustry_yy;
    @ViewInject(R.id.rb_chooseindustry_run)
    private CheckBox rb_chooseindustry_run;
    @ViewInject(R.id.rb_chooseindustry_zq)
    private CheckBox rb_chooseindustry_zq;
    @ViewInject(R.id.rb_chooseindustry_qt)
    private CheckBox rb_chooseindustry_qt;
    @ViewInject(R.id.rb_chooseindustry_js)
    private CheckBox rb_chooseindustry_js;
    @ViewInject(R.id.rb_chooseindustry_qs)
    private CheckBox rb_chooseindustry_qs;
    @ViewInject(R.id.rb_chooseindustry_sy)
    private CheckBox rb_chooseindustry_sy;

    private String[] dosth = new String[5];
    private int choosed = 0;
    private int whichcheck = 1;
    /**
     * Result extra key under which the edited text is handed back to the caller on OK.
     */
    public static final String EDIT_DO = "EDIT_DO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before ViewUtils.inject sets the content view, because window features cannot
        // be requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // Only prefills the field when the incoming "dothogether" extra differs from this fixed
        // literal, so the caller must always pass that extra. The prefill happens before the
        // watcher and checkbox listeners are attached, so setting the text here triggers neither
        // of them.
        if (!intent.getStringExtra("dothogether").equals("我们可以一起做…")) {
            et_dialog_editdo.setText(intent.getStringExtra("dothogether"));
            ib_dialog_editdo_clear.setVisibility(View.VISIBLE);
            // Ticking boxes here fires no listener, because setOnCheckListener is only called
            // further down, so the prefilled text is not appended to again.
            setCheckboxChecked(intent.getStringExtra("dothogether"));
        }
        btn_dialog_ask_quit.setOnClickListener(this);
        ib_dialog_editdo_clear.setOnClickListener(this);
        btn_dialog_ask_ok.setOnClickListener(this);
        // From here on, every text change re-derives all checkbox states through the watcher.
        et_dialog_editdo.addTextChangedListener(watcher);

        setOnCheckListener(rb_chooseindustry_lvyou);
        setOnCheckListener(rb_chooseindustry_moview);
        setOnCheckListener(rb_chooseindustry_bar);
        setOnCheckListener(rb_chooseindustry_ymq);
        setOnCheckListener(rb_chooseindustry_ms);
        setOnCheckListener(rb_chooseindustry_mt);
        setOnCheckListener(rb_chooseindustry_yy);
        setOnCheckListener(rb_chooseindustry_run);
        setOnCheckListener(rb_chooseindustry_zq);
        setOnCheckListener(rb_chooseindustry_qt);
        setOnCheckListener(rb_chooseindustry_js);
        setOnCheckListener(rb_chooseindustry_qs);
        setOnCheckListener(rb_chooseindustry_sy);

    }

    /**
     * Ticks a box exactly when its label occurs anywhere in docontext, even inside a longer word,
     * and unticks it otherwise. Called from the watcher, it cannot loop: a box turned on already
     * has its label in the text, and a box turned off already lacks it, so the check listener
     * finds nothing to add or remove and leaves the text unchanged.
     */
    private void setCheckboxChecked(String docontext) {
        if (docontext.contains(rb_chooseindustry_lvyou.getText().toString())) {
            rb_chooseindustry_lvyou.setChecked(true);
        } else {
            rb_chooseindustry_lvyou.setChecked(false);
        }
        if (docontext.contains(rb_chooseindustry_moview.getText().toString())) {
            rb_chooseindustry_moview.setChecked(true);
        } else {
            rb_chooseindustry_moview.setChecked(false);
        }
        if (docontext.contains(rb_chooseindustry_bar.getText().toString())) {
            rb_chooseindustry_bar.setChecked(true);
        } else {
            rb_chooseindustry_bar.setChecked(false);
        }
        if (docontext.contains(rb_chooseindustry_ymq.getText().toString())) {
            rb_chooseindustry_ymq.setChecked(true);
        } else {
            rb_chooseindustry_ymq.setChecked(false);
        }
        if (docontext.contains(rb_chooseindustry_ms.getText().toString())) {
            rb_chooseindustry_ms.setChecked(true);
        } else {
            rb_chooseindustry_ms.setChecked(false);
        }
        if (docontext.contains(rb_chooseindustry_mt.getText().toString())) {
            rb_chooseindustry_mt.setChecked(true);
        } else {
            rb_chooseindustry_mt.setChecked(false);
        }
        if (docontext.contains(rb_chooseindustry_yy.getText().toString())) {
            rb_chooseindustry_yy.setChecked(true);
        } else {
            rb_chooseindustry_yy.setChecked(false);
        }
        if (docontext.contains(rb_chooseindustry_run.getText().toString())) {
            rb_chooseindustry_run.setChecked(true);
        } else {
            rb_chooseindustry_run.setChecked(false);
        }
        if (docontext.contains(rb_chooseindustry_zq.getText().toString())) {
            rb_chooseindustry_zq.setChecked(true);
        } else {
            rb_chooseindustry_zq.setChecked(false);
        }
        if (docontext.contains(rb_chooseindustry_qt.getText().toString())) {
            rb_chooseindustry_qt.setChecked(true);
        } else {
            rb_chooseindustry_qt.setChecked(false);
        }
        if (docontext.contains(rb_chooseindustry_js.getText().toString())) {
            rb_chooseindustry_js.setChecked(true);
        } else {
            rb_chooseindustry_js.setChecked(false);
        }
        if (docontext.contains(rb_chooseindustry_qs.getText().toString())) {
            rb_chooseindustry_qs.setChecked(true);
        } else {
            rb_chooseindustry_qs.setChecked(false);
        }
        if (docontext.contains(rb_chooseindustry_sy.getText().toString())) {
            rb_chooseindustry_sy.setChecked(true);
        } else {
            rb_chooseindustry_sy.setChecked(false);
        }
    }

    /**
     * Any edit, whether typed or made by a check listener, resyncs every checkbox from the full
     * text. The clear button is shown first and then hidden only when the text is empty.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ib_dialog_editdo_clear.setVisibility(View.VISIBLE);
            setCheckboxChecked(et_dialog_editdo.getText().toString());
            if (TextUtils.isEmpty(et_dialog_editdo.getText().toString())) {
                ib_dialog_editdo_clear.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_ask_quit:
                Intent intent1 = new Intent();
                // The result is set before onBackPressed finishes the activity, because a result
                // set after finishing is not delivered to the caller.
                setResult(10000, intent1);
                onBackPressed();
                break;
            case R.id.ib_dialog_editdo_clear:
                // Setting empty text fires the watcher, which already unticks the boxes and hides
                // the button. The lines after it repeat that with GONE and an explicit untick, and
                // the check listeners do nothing because the text is now empty.
                et_dialog_editdo.setText("");
                ib_dialog_editdo_clear.setVisibility(View.GONE);
                setAllCheckBoxUnchecked();
                break;
            case R.id.btn_dialog_ask_ok:
                // Full-width commas become spaces so the returned text uses the same space
                // separator the checkboxes insert. For example, "A，B" becomes "A B".
                String editdo = et_dialog_editdo.getText().toString().replaceAll("，", " ");
                Intent intent2 = new Intent();
                if (TextUtils.isEmpty(editdo)) {
                    intent2.putExtra(EDIT_DO, editdo);
                } else {
                    intent2.putExtra(EDIT_DO, editdo);
                }
                setResult(Activity.RESULT_OK, intent2);
                onBackPressed();
                break;
        }
    }

    private void setAllCheckBoxUnchecked() {
        rb_chooseindustry_lvyou.setChecked(false);
        rb_chooseindustry_moview.setChecked(false);
        rb_chooseindustry_bar.setChecked(false);
        rb_chooseindustry_ymq.setChecked(false);
        rb_chooseindustry_ms.setChecked(false);
        rb_chooseindustry_mt.setChecked(false);
        rb_chooseindustry_yy.setChecked(false);
        rb_chooseindustry_run.setChecked(false);
        rb_chooseindustry_zq.setChecked(false);
        rb_chooseindustry_qt.setChecked(false);
        rb_chooseindustry_js.setChecked(false);
        rb_chooseindustry_qs.setChecked(false);
        rb_chooseindustry_sy.setChecked(false);
    }

    /***
     * 设置checkbox监听
     */
    private void setOnCheckListener(CheckBox checkbox) {
        // Shared by all thirteen checkboxes: a tick appends the box's label, an untick removes it.
        // Each setText here fires the watcher, which resyncs the other boxes.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String content = et_dialog_editdo.getText().toString();
                if (isChecked) {//如果是选中，判断edittext中是否包含选择框的文字
                    if (!content.contains(buttonView.getText().toString())) {//如果edittext不包含选择框的文字，就把选择框中的文字添加到editext中
                        if (TextUtils.isEmpty(content)) {
                            // With empty text the label is used as is; for example, "" becomes
                            // "A".
                            et_dialog_editdo.setText(content + buttonView.getText().toString());
                        } else if (content.endsWith(" ")) {
                            // A trailing space is reused rather than doubled, so "B " becomes "B
                            // A".
                            et_dialog_editdo.setText(content + buttonView.getText().toString());
                        } else {
                            // Otherwise a single space separates the new label from the existing
                            // text, so "B" becomes "B A".
                            et_dialog_editdo.setText(content + " " + buttonView.getText().toString());
                        }
                    }

                } else { //如果是未选中状态，判断选择框的文字是否在edittext中，若有，就把该文字从edittext中去掉。
                    if (content.contains(buttonView.getText().toString())) {//如果edittext包含选择框的文字，就把选择框中的文字从editext中去掉。
                        // A label at position 0 is the first word, and it is removed together with
                        // the space that follows it.
                        if (content.indexOf(buttonView.getText().toString()) == 0) {//如果content包含的文字是处于第一个的位置，那把文字和空格一起去掉
                            // With no space at all the text holds no separated second entry, so
                            // the whole field is cleared.
                            if (!content.contains(" ")) {
                                et_dialog_editdo.setText("");
                            } else {
                                // Every occurrence of the label plus a trailing space is removed,
                                // so "A B" becomes "B".
                                et_dialog_editdo.setText(content.replace(buttonView.getText().toString() + " ", ""));
                            }
                        } else {//如果content包含的文字不是处于第一个的位置，去掉该文字
                            String label = " " + buttonView.getText().toString();
                            // Appending a space to content lets " label " match a whole word,
                            // including the last one. For example, content "B A C" with label " A"
                            // gives index 1, so "B" + " C" = "B C". Content "B A" gives index 1,
                            // so "B" + "" = "B".
                            int index = (content + " ").indexOf(label + " ");
                            if (index >= 0) {
                                et_dialog_editdo.setText(content.substring(0, index) + content.substring(index + label.length()));
                            }
                        }

                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The quit and OK paths both close through here, so both play the slide-right exit
        // animation after the result has been set.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
