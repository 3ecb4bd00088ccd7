/*
 * Lists the question types for a major and lets the user pick how many of each to include, from 0
 * to 9, on a wheel dialog. setMajor loads the types through KnowledgeApi, and the reply arrives in
 * doServiceResNext. The types are always stored, but they reach the adapter only while the view
 * exists, which isLoad tracks. Each pick writes the count into its QuestionType and sends the
 * types with a count above 0, as a JSON string, to the OnSelectNextListener.
 */
package com.zenvoro.app.exam.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.dialogs.CommonWheelDialog;
import com.zenvoro.app.exam.api.KnowledgeApi;
import com.zenvoro.app.exam.model.QuestionType;
import com.zenvoro.app.library.http.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class QuestionTypeFragment extends MyBaseFragment {

  private TypeAdapter adapter;
  private List<QuestionType> questionTypes;
  /**
   * Told after every count pick. When it is null, a pick only updates the row and the stored
   * count.
   */
  private OnSelectNextListener exerciseSelectNext;
  private String curMajor;
  private ListView lvQuestionTypes;
  /**
   * True from onViewCreated until onDestroyView. Types that arrive outside that span are kept in
   * questionTypes and shown when the view is created again.
   */
  private boolean isLoad;

  @Override
  public void onClick(View v) {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_question_type_choose, null);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    lvQuestionTypes = (ListView) view.findViewById(R.id.lv_question_types);
    adapter = new TypeAdapter();
    lvQuestionTypes.setAdapter(adapter);
    lvQuestionTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QuestionType type = (QuestionType) adapter.getItem(position);
        // The tapped row's holder supplies the count TextView that the dialog writes into.
        TextView numText = ((TypeHolder)view.getTag()).numView;
        chooseNum(type, numText);
      }
    });
    isLoad = true;
    // Shows any types that arrived before the view existed; if there are none yet, the adapter
    // gets null and shows an empty list.
    setQuestionTypes(questionTypes);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    isLoad = false;
  }

  private void chooseNum(final QuestionType type, final TextView view) {
    // The choices are the strings 0 through 9, so each wheel index equals the count it shows.
    String[] arrays = new String[10];
    for (int i = 0; i < arrays.length; i++) {
      arrays[i] = ""+ i;
    }
    showWheelSetting(arrays, type, view);
  }

  private void showWheelSetting(final String[] array, final QuestionType type, final TextView view) {
    final CommonWheelDialog builder = new CommonWheelDialog(getContext());
    String str = "题量";
    builder.setTitle(str);
    ArrayWheelAdapter<String> stringArrayWheelAdapter = new ArrayWheelAdapter<>(getContext(), array);
    CommonWheelDialog.setupAdapter(getContext(), stringArrayWheelAdapter);
    int sec = 0;
    // Starts the wheel at the row's current count, so text 3 selects index 3. Empty row text is
    // set to 0 and the wheel starts at 0, and text not found in the array also starts at 0.
    if (view.getText().toString().length() != 0) {
      String secStr = view.getText().toString().trim();
      for (int i = 0; i < array.length; i++) {
        if (array[i].equals(secStr)) {
          sec = i;
          break;
        }
      }
    } else {
      view.setText(array[0]);
    }

    builder.setAdapters(stringArrayWheelAdapter, null, null);
    // Only the first wheel has an adapter; the other two positions are set to 0.
    builder.setCurrentItems(sec, 0, 0, false);

    builder.setOnValuesSelectListener(new CommonWheelDialog.OnValuesSelectListener() {
      @Override
      public void onValuesSelect(int[] selectIndexs, String[] values) {
        // Stores the index as the count, which works because each index matches its shown value.
        type.count = selectIndexs[0];
        view.setText(values[0]);
        if (exerciseSelectNext != null) {
          // Only types with a count above 0 are sent, so setting a type back to 0 drops it from
          // the JSON.
          exerciseSelectNext.onSelectNext(JSONArray.toJSONString(getQuestionTypes()));
        }
      }
    });
    builder.show();
  }

  public void setExerciseSelectNext(OnSelectNextListener exerciseSelectNext) {
    this.exerciseSelectNext = exerciseSelectNext;
  }

  public void setMajor(String major) {
    // Reloads only when the major differs from the last one, so repeated calls with the same major
    // send no request.
    if (curMajor == null || !curMajor.equals(major)) {
      curMajor = major;
      KnowledgeApi helper = new KnowledgeApi();
      helper.getQuestionTypeList(major, this);
    }
  }

  @Override
  public void doServiceResNext(ApiResult result) {
    if ("https://api.exam-platform.example/v1/question/type-list".equals(result.code)) {
      setQuestionTypes(JSONArray.parseArray(result.data, QuestionType.class));
    }
  }

  private void setQuestionTypes(List<QuestionType> questionTypes) {
    this.questionTypes = questionTypes;
    if (isLoad) {
      adapter.setTypes(questionTypes);
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Returns the types with a count above 0. Null before any types load.
   */
  public List<QuestionType> getQuestionTypes() {
    if (questionTypes == null) return null;
    // A new list on each call, but the QuestionType objects are shared, so counts set later show
    // up in it too.
    List<QuestionType> returnTypes = new ArrayList<>();
    for (QuestionType type : questionTypes) {
      if (type.count > 0) {
        returnTypes.add(type);
      }
    }
    return returnTypes;
  }

  private class TypeAdapter extends BaseAdapter {

    public List<QuestionType> types;

    @Override
    public int getCount() {
      if (types == null) {
        return 0;
      }
      return types.size();
    }

    @Override
    public Object getItem(int position) {
      return types.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_type_num, null);
        // The holder is stored as the tag, and the item click handler reads it back to reach the
        // count view.
        convertView.setTag(new TypeHolder(convertView));
      }
      QuestionType type = (QuestionType) getItem(position);
      bindItem(type, (TypeHolder) convertView.getTag());
      return convertView;
    }

    private void bindItem(QuestionType type, TypeHolder viewHolder) {
      viewHolder.contentView.setText(type.typeLabel);
      // The count is shown as plain text, which showWheelSetting later matches against the wheel
      // strings.
      viewHolder.numView.setText("" + type.count);
    }


    public void setTypes(List<QuestionType> types) {
      this.types = types;
    }
  }

  protected class TypeHolder{
    private TextView contentView;
    private TextView numView;

    public TypeHolder(View itemView) {
      contentView = (TextView) itemView.findViewById(R.id.content);
      numView = (TextView) itemView.findViewById(R.id.tv_num);
    }
  }
}
