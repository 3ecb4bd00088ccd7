/*
 * ViewPager adapter with one page per question. Each page is a freshly inflated layout showing the
 * question's index and label, with a ListView backed by a new ExamErrUploadItemAdapter.
 * setQuestions only stores the list and does not call notifyDataSetChanged.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.library.util.StringUtil;

import java.util.List;

public class ExamErrUploadAdapter extends PagerAdapter {
	
	private LayoutInflater inflater;
	private Context mContext;
	private List<QuestionModel> questions; 
	
	public ExamErrUploadAdapter(Context context){
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are the inflated views themselves, so the object returned by instantiateItem can
		// be removed directly.
		container.removeView((View)object);
	}

	@Override
	public int getCount() {
		// Reports zero pages whenever StringUtil.isEmpty treats the list as empty.
		if(StringUtil.isEmpty(questions)){
			return 0;
		}
		return questions.size();
	}
	
	private void bindView(View parent, QuestionModel model){
		// A null model leaves the page showing its layout defaults.
		if(model==null){
			return;
		}
		
		ListView mListView = (ListView)parent.findViewById(R.id.lv_questions);
		TextView tvQuestionName = (TextView) parent.findViewById(R.id.tv_question_name);
		TextView tvQuestionIndex = (TextView) parent.findViewById(R.id.tv_question_index);
		
		// Appending an empty string passes a CharSequence, so a numeric index is shown as text
		// rather than looked up as a string resource id.
		tvQuestionIndex.setText(model.itemIndex+"");
		tvQuestionName.setText(model.itemLabel);
		
		ExamErrUploadItemAdapter adapter = new ExamErrUploadItemAdapter(mContext);
		mListView.setAdapter(adapter);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.holder_exam_err_upload, null);
		
		// Match-parent params make each page fill the pager.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		view.setLayoutParams(params);
		
		container.addView(view);
		bindView(view, questions.get(position));
		
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// A page matches its key only when both are the same view, because instantiateItem returns
		// the view as the key.
		return arg0.equals(arg1);
	}
	
	public void setQuestions(List<QuestionModel> data){
		questions = data;
	}

}
