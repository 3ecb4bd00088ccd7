/*
 * Offers a single-choice list of question sources read from R.array.question_source and reports
 * the choice as an exam condition. The view is a plain ListView built in code. Its SourceAdapter
 * holds the strings and the selected index, a tap moves the selection, and getConditions turns
 * that index into a sourceFrom value.
 */
package com.zenvoro.app.exam.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.library.base.BaseFragment;
import com.zenvoro.app.library.util.ViewUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class QuestionSourceFragment extends BaseFragment implements ExamConditionProvider {

  private SourceAdapter adapter;

  @Override
  public void onClick(View v) {

  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    ListView listView = new ListView(getContext());
    // Fills its parent in both directions.
    listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    return listView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    adapter = new SourceAdapter();
    ListView listView = (ListView) view;
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection lives only in the adapter; notifyDataSetChanged redraws every row, so the
        // previously chosen row loses its check mark.
        adapter.setSelected(position);
        adapter.notifyDataSetChanged();
      }
    });
    // The first source is preselected, so getConditions returns 1 even before any tap.
    adapter.setSelected(0);

    String sources[] = getResources().getStringArray(R.array.question_source);
    adapter.setItems(Arrays.asList(sources));
    adapter.notifyDataSetChanged();
  }

  @Override
  public HashMap getConditions() {
    HashMap result = new HashMap();
    result.put("sourceFrom", adapter.getSelected() + 1);
    return result;
  }

  private class SourceAdapter extends BaseAdapter {

    public List<String> items;
    // 当前选中项
    private int selected;

    public int getSelected() {
      return selected;
    }

    public void setSelected(int selected) {
      this.selected = selected;
    }

    public void setItems(List<String> items) {
      this.items = items;
    }

    @Override
    public int getCount() {
      // With no items set, the list shows empty instead of reading a null list.
      if (items == null) return 0;
      return items.size();
    }

    @Override
    public Object getItem(int i) {
      return items.get(i);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
      // Android may hand back a used row, so every call resets the text, the color and the icon
      // for this position.
      if (view == null) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.item_single_select, null);
      }
      TextView name = (TextView) view.findViewById(R.id.content);
      name.setText(items.get(position));
      // The selected row gets green text and a checked icon; every other row gets black text and
      // an unchecked icon.
      name.setTextColor(ContextCompat.getColor(getContext(),
          position == selected ? R.color.green_1: R.color.black_1));
      ImageView isSelect = (ImageView) view.findViewById(R.id.checkbox);
      ViewUtils.setImageDrawable(isSelect, ContextCompat.getDrawable(getContext(),
          position == selected ? R.drawable.icon_checked : R.drawable.icon_unchecked));

      return view;
    }
  }
}
