/*
 * Row holder that looks up its title, unit and content views once. bindData sets the title text
 * and color, the unit, and the content as the names joined by a full-width comma.
 */
package com.zenvoro.app.exam.widget;

import android.view.View;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.StringUtil;

import java.util.List;

public class StudentDistributeHolder extends BaseRecyclerAdapter.BaseViewHolder {

	private TextView tvTitle;

	private TextView tvContent;

	private TextView tvUnit;

	public StudentDistributeHolder(View view) {
		super(view);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvUnit = (TextView) view.findViewById(R.id.tv_unit);
		tvContent = (TextView) view.findViewById(R.id.tv_content);
	}

	public void bindData(int color, String title, String unit, List<String> studentNames) {
		tvTitle.setText(title);
		tvTitle.setTextColor(color);
		tvUnit.setText(unit);
		// With no names the content text is cleared so a recycled holder shows nothing stale.
		if (StringUtil.isEmpty(studentNames)) {
			tvContent.setText("");
			return;
		}
		StringBuilder sb = new StringBuilder();
		int size = studentNames.size();
		// The separator goes only between names: ["A","B","C"] becomes "A，B，C" with no trailing
		// comma.
		for (int i = 0; i < size; i++) {
			sb.append(studentNames.get(i));
			if (i != size - 1) {
				sb.append("，");
			}
		}
		tvContent.setText(sb.toString());
	}

}
