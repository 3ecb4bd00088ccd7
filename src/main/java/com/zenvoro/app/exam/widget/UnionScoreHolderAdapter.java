/*
 * Backs a ListView of subject score rows with a generic list, reusing each row view through a
 * tagged ViewHolder so child views are looked up once per inflated row. getView inflates the row
 * layout only when no recycled view is passed in, then initializeViews fills it from the item at
 * that position. Only ScoreModel items are bound; any other element type leaves the row as it was.
 * setObjects swaps the backing list without calling notifyDataSetChanged, so the caller has to
 * call it afterwards.
 */
package com.zenvoro.app.exam.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.ScoreModel;
import com.zenvoro.app.homework.api.HomeworkResourceUtil;
import com.zenvoro.app.library.util.ViewUtils;
import com.zenvoro.app.library.view.TextNumView;

import java.util.ArrayList;
import java.util.List;

public class UnionScoreHolderAdapter <T> extends BaseAdapter {

    private List<T> objects = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;

    public UnionScoreHolderAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Colors the subject label with an oval in the subject's card color. Any exception is printed
     * and the label keeps its previous background. The bounds use the label's current size, which
     * is zero before the view has been laid out.
     */
    private void initializeViews(T object, UnionScoreHolderAdapter.ViewHolder holder) {
        if(object instanceof ScoreModel){
            ScoreModel scoreModel = (ScoreModel) object;
            holder.tvMajor.setText(scoreModel.subjectLabel);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            try {
                drawable.setColor(HomeworkResourceUtil.getCardColor(scoreModel.subject));
                drawable.setBounds(0,0,holder.tvMajor.getWidth(),holder.tvMajor.getHeight());
                ViewUtils.setBackground(holder.tvMajor,drawable);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            holder.tvScore.setNumber(scoreModel.score);
            // A change of 0 or more shows the rise icon and anything below 0 the decline icon. The
            // text is the raw value, so -2 appears as "-2" next to the decline icon.
            int resId = 0;
            if (scoreModel.classRankChange >= 0) {
                holder.tvGrowth.setText(scoreModel.classRankChange + "");
                resId = R.drawable.icon_rise;
            } else {
                holder.tvGrowth.setText(scoreModel.classRankChange + "");
                resId = R.drawable.icon_decline;
            }
            Drawable draw = ContextCompat.getDrawable(context, resId);
            holder.tvGrowth.setCompoundDrawablesWithIntrinsicBounds(draw,null,null,null);
            holder.tvTargetScore.setNumber(scoreModel.targetScore);
        }
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a fresh inflation creates and tags a holder; a recycled view already carries the
        // one it was tagged with when it was inflated.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.holder_union_score, null);
            view.setTag(new ViewHolder(view));
        }
        initializeViews(getItem(position), (UnionScoreHolderAdapter.ViewHolder) view.getTag());
        return view;
    }

    /**
     * Stores the reference and does not copy the list, so changes to the caller's list appear on
     * the next getView.
     */
    public void setObjects(List<T> objects) {
        this.objects = objects;
    }

    /**
     * The view holder design pattern prevents using findViewById()
     * repeatedly in the getView() method of the adapter.
     *
     */
    protected class ViewHolder {
        private TextView tvMajor;
        private TextNumView tvScore;
        private TextView tvGrowth;
        private TextNumView tvTargetScore;

        public ViewHolder(View view) {
            tvMajor = (TextView) view.findViewById(R.id.tv_major);
            tvScore = (TextNumView) view.findViewById(R.id.tv_score);
            tvTargetScore = (TextNumView) view.findViewById(R.id.tv_target_score);
            // tvGrowth is looked up from tv_cls_rank, the same id UnionScoreItemHolder uses for
            // its rank-change text.
            tvGrowth = (TextView) view.findViewById(R.id.tv_cls_rank);
        }
    }
}
