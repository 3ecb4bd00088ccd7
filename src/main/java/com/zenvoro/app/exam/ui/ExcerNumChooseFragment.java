/*
 * Shows a list of question types, each with a count, and lets the user set each count from a wheel
 * dialog. Tapping a row offers the numbers 1 to 10, and the choice is written both to that row's
 * count text and to the matching entry in questionModels. The adapter holds the same list
 * reference that the fragment edits, so a new count shows in the row and is also read by
 * getConditions. getConditions turns every type with a positive count into a single-entry map from
 * its itemId to its count, and returns null when no type has one.
 */
package com.zenvoro.app.exam.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.dialogs.CommonWheelDialog;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.library.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExcerNumChooseFragment extends MyBaseFragment implements AdapterView.OnItemClickListener, ExamConditionProvider {

    private ListView lvQuestionTypes;
    /**
     * Kept as a fragment field, so when the view is recreated the existing counts are reused
     * instead of being reset to zero.
     */
    private List<QuestionModel> questionModels;
    private QuestionTypeAdapter adapter;


    public ExcerNumChooseFragment() {

    }

    public class QuestionTypeAdapter extends BaseAdapter {

        private List<QuestionModel> questions;
        private Context context;
        private LayoutInflater inflater;

        /**
         * Starts with an empty list so getCount works before setQuestions is called.
         */
        public QuestionTypeAdapter(Context context) {
            this.questions = new ArrayList<>();
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        private void bindView(QuestionModel questionModel, QuestionTypeHolder holder) {

            holder.nameView.setText(questionModel.itemLabel);
            // The count is shown as its decimal text, and showWheelSetting later matches that text
            // against the wheel items to choose the starting position.
            holder.countView.setText(questionModel.counts + "");
        }

        public QuestionModel getQuestion(int position) {
            return questions.get(position);
        }

        public void setQuestions(List<QuestionModel> questions) {
            this.questions = questions;
        }

        @Override
        public int getCount() {
            if (StringUtil.isEmpty(questions)) {
                return 0;
            }
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return getQuestion(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is created only when a row is first inflated and is stored as the view's
            // tag; recycled rows skip inflation and are only re-bound.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.holder_question_type, null);
                QuestionTypeHolder holder = new QuestionTypeHolder(convertView);
                convertView.setTag(holder);
            }
            bindView(getQuestion(position), (QuestionTypeHolder) convertView.getTag());
            return convertView;
        }
    }

    protected class QuestionTypeHolder {
        private TextView nameView;
        private TextView countView;

        public QuestionTypeHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.tv_name);
            countView = (TextView) convertView.findViewById(R.id.tv_num);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_excer_num_choose, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvQuestionTypes = (ListView) view.findViewById(R.id.lv_question_types);
        lvQuestionTypes.setOnItemClickListener(this);
        adapter = new QuestionTypeAdapter(getActivity());
        lvQuestionTypes.setAdapter(adapter);
        // The adapter must exist before initData runs, because initData hands it the new list; on
        // a recreated view the existing models are simply reattached.
        if (questionModels == null) {
            initData();
        } else {
            adapter.setQuestions(questionModels);
        }
    }

    /**
     * Builds the two fixed question types with itemId "0" and "1" and zero counts; itemId becomes
     * the map key in getConditions.
     */
    private void initData() {
        questionModels = new ArrayList<>();
        QuestionModel questionModel = new QuestionModel();
        questionModel.itemLabel = "选择题";
        questionModel.itemId="0";
        questionModel.counts = 0;
        questionModels.add(questionModel);

        QuestionModel questionModel2 = new QuestionModel();
        questionModel2.itemLabel = "填空题";
        questionModel2.itemId="1";
        questionModel2.counts = 0;
        questionModels.add(questionModel2);
        adapter.setQuestions(questionModels);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final QuestionTypeHolder holder = (QuestionTypeHolder) view.getTag();
        // The choices are "1" through "10"; zero is not among them.
        String[] items = new String[10];
        for (int i = 0; i < items.length; i++) {
            items[i] = (i + 1) + "";
        }
        // The row's own count view is passed so the dialog's result appears in the tapped row, and
        // position selects the model to update.
        showWheelSetting(items, "", holder.countView, position);
    }

    /**
     * 滚轮
     *
     * @param items    所有item
     * @param suffix   后缀（例如：“年”、“月”等）
     * @param textView 改变后值填充到的view
     * @param position 要修改数量的题型位置
     */
    private void showWheelSetting(String[] items, String suffix, final TextView textView, final int position) {
        //滚轮dialog
        final CommonWheelDialog dialog = new CommonWheelDialog(getContext());

        ArrayWheelAdapter adapter = new ArrayWheelAdapter<>(getContext(), items);
        CommonWheelDialog.setupAdapter(getContext(), adapter);


        // The wheel starts on the item whose text equals the current count, after the suffix is
        // removed and spaces are trimmed; for example "3" gives index 2, while "0" matches nothing
        // and leaves index 0.
        int curIndex = 0; //滚轮默认滚到第一个
        if (textView.getText().toString().length() != 0) {
            String old = textView.getText().toString();
            if (!TextUtils.isEmpty(suffix)) {
                old = old.replace(suffix, "");
            }
            old = old.trim();

            for (int i = 0; i < items.length; i++) {
                if (items[i].equals(old)) {
                    curIndex = i;
                    break;
                }
            }
        } else {
            // With empty text the row shows the first item at once, but the model's count changes
            // only when a value is selected in the listener.
            textView.setText(items[0]);
            curIndex = 0;
        }
        // Only the first wheel gets an adapter, so only the first current-item index matters.
        dialog.setAdapters(adapter, null, null);


        dialog.setCurrentItems(curIndex, 0, 0, false);
        dialog.setOnValuesSelectListener(new CommonWheelDialog.OnValuesSelectListener() {
            @Override
            public void onValuesSelect(int[] ids, String[] texts) {
                textView.setText(texts[0]);
                // texts[0] is parsed as an int, which works here because the items are plain
                // numerals and the suffix is empty.
                questionModels.get(position).counts = Integer.parseInt(texts[0]);
            }
        });
        dialog.show();
    }

    @Override
    public HashMap getConditions() {
        // Needs questionModels to have been filled by onViewCreated. Example: counts 3 and 0 give
        // {"counts": [{"0": 3}]}; if both are 0, the result is null.
        HashMap params = new HashMap();
        List<HashMap> counts = new ArrayList<>();
        for(QuestionModel questionModel:questionModels) {
            if(questionModel.counts > 0) {
                HashMap param = new HashMap();
                param.put(questionModel.itemId, questionModel.counts);
                counts.add(param);
            }
        }
        params.put("counts", counts);
        if(counts.size() > 0) {
            return params;
        }
        return null;
    }

    @Override
    public void onClick(View v) {

    }
}
