/*
 * Renders score-rate rows, each with a question name, its total score and two animated bars with
 * percentage labels, one for the class rate and one for the student's rate. getView recycles rows
 * through a ViewHolder; initializeViews reads a ScoreDetailValueModel, sets the texts and static
 * bar values, then calls startAnimate. That method grows both bars from zero over one second and,
 * when each animation ends, shows its label and moves it to the bar's end. Items of any other type
 * leave the recycled row as it was.
 */
package com.zenvoro.app.exam.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.ScoreDetailValueModel;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.TextNumView;

import java.util.ArrayList;
import java.util.List;

public class QuestionRightRateAdapter<T> extends BaseAdapter  {

    private Context context;

    private List<T> objects = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public QuestionRightRateAdapter(Context context) {

        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    protected class ViewHolder {


        private TextView tvQuestionName;
        private TextView tvQuestionScore;

        private TextNumView tvClsScoreRate;
        private ProgressBar progressClsRate;


        private TextNumView tvMyScoreRate;
        private ProgressBar progressMyRate;

        private View lv2;
        ObjectAnimator animatorCls;
        ObjectAnimator animatorMy;

        public ViewHolder(View convertedView) {

            lv2 = convertedView.findViewById(R.id.lv2);
            tvQuestionName = (TextView) convertedView.findViewById(R.id.tv_question_name);
            tvQuestionScore = (TextView) convertedView.findViewById(R.id.tv_question_score);


            tvMyScoreRate = (TextNumView) convertedView.findViewById(R.id.tv_my_score_rate);
            progressMyRate = (ProgressBar) convertedView.findViewById(R.id.progress_my_rate);

            tvClsScoreRate = (TextNumView) convertedView.findViewById(R.id.tv_cls_score_rate);
            progressClsRate = (ProgressBar) convertedView.findViewById(R.id.progress_cls_rate);

            tvClsScoreRate.setUnit("%");
            tvMyScoreRate.setUnit("%");

            // Labels start hidden and are made visible in the animation end listeners.
            tvClsScoreRate.setAlpha(0);
            tvMyScoreRate.setAlpha(0);

        }

        // called by ObjectAnimator via the "progressCls" property
        public void setProgressCls(int progressCls){

            // ObjectAnimator finds this setter by reflection from the property name, so renaming
            // it or making it non-public stops the field from updating.
            this.progressCls = progressCls;
        }
        // called by ObjectAnimator via the "progressMy" property
        public void setProgressMy(int progressMy){
            this.progressMy = progressMy;
        }

        /**
         * Animation fractions from 0 to 100, written by the animators and read by their listeners
         * to scale the target values.
         */
        private int progressCls;
        private int progressMy;
        public void startAnimate(final int targetProgress, final int targetClsProgress) {

            tvClsScoreRate.setAlpha(0);
            tvMyScoreRate.setAlpha(0);

            // A rebound row detaches the previous animators' update listeners before replacing
            // them, so an old animation no longer drives these bars.
            if (animatorMy != null) {
                animatorMy.removeAllUpdateListeners();
            }

            if (animatorCls != null) {
                animatorCls.removeAllUpdateListeners();
            }

            // The animated value is a 0–100 fraction rather than the target itself, so one curve
            // serves any target.
            animatorMy = ObjectAnimator.ofInt(this, "progressMy", 0, 100);
            animatorMy.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorMy.setDuration(1000);
            animatorMy.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animatorMy) {

                    // Integer math scales the target by the fraction: target 65 at fraction 50
                    // gives 3250 / 100 = 32.
                    progressMyRate.setProgress(targetProgress * progressMy / 100);

                }
            });



            animatorCls = ObjectAnimator.ofInt(this, "progressCls", 0, 100);
            animatorCls.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorCls.setDuration(1000);
            animatorCls.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animatorCls) {

                    progressClsRate.setProgress(targetClsProgress * progressCls/ 100);

                }
            });



            animatorMy.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    tvMyScoreRate.setAlpha(1);

                    // Moves the label's left edge to the bar's filled end in pixels: target 65 on
                    // a 400 px bar gives offset 260; being set through layout(), a later layout
                    // pass of the parent can move it back.
                    int offset = targetProgress * progressMyRate.getMeasuredWidth()/100;
                    tvMyScoreRate.layout(  offset, tvMyScoreRate.getTop(), tvMyScoreRate.getMeasuredWidth()+ offset, tvMyScoreRate.getBottom() );

                    // Hidden again if the fraction is still 0 at the end.
                    tvMyScoreRate.setAlpha(progressMy <= 0 ? 0 : 1);

                    // Sets the exact target so truncation in the update step cannot leave the bar
                    // short.
                    progressMyRate.setProgress(targetProgress);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animatorCls.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    tvClsScoreRate.setAlpha(1);

                    int offset = targetClsProgress * progressClsRate.getMeasuredWidth()/100;
                    tvClsScoreRate.layout(  offset, tvClsScoreRate.getTop(), tvClsScoreRate.getMeasuredWidth()+ offset, tvClsScoreRate.getBottom() );

                    tvClsScoreRate.setAlpha(progressCls<= 0 ? 0 : 1);

                    progressClsRate.setProgress(targetClsProgress);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animatorMy.start();

            // Both animators run 1000 ms with the same interpolator and start together, so the
            // bars move in step.
            animatorCls.start();

        }



    }

    private void initializeViews(T object, ViewHolder holder) {

        if(object instanceof ScoreDetailValueModel){
            ScoreDetailValueModel detailValueModel = (ScoreDetailValueModel) object;

            // Naming is crossed here: myProgress holds the class rate and clsProgress the student
            // rate, each truncated to a whole percent, e.g. classRate 0.8 and studentRate 0.657
            // give 80 and 65.
            int myProgress = (int) (detailValueModel.getClassRate() * 100);
            int clsProgress = (int) (detailValueModel.getStudentRate() * 100);

            holder.tvQuestionName.setText(detailValueModel.getItemLabel());
            holder.tvQuestionScore.setText(detailValueModel.getTotalScore() + "分");

            holder.tvClsScoreRate.setNumber((float) (detailValueModel.getClassRate() * 100));
            holder.tvMyScoreRate.setNumber((float) (detailValueModel.getStudentRate() * 100));


            // The class bar gets the class rate and the student bar the student rate; startAnimate
            // then replays both from zero.
            holder.progressClsRate.setProgress(myProgress);
            holder.progressMyRate.setProgress(clsProgress);

            // Matches startAnimate(target for the student bar, target for the class bar), so with
            // the values above the student bar ends at 65 and the class bar at 80.
            holder.startAnimate(clsProgress, myProgress);
        }

    }

    @Override
    public int getCount() {

        // Zero rows when StringUtil.isEmpty reports the list empty.
        if (StringUtil.isEmpty(objects)) {
            return 0;
        }

        return objects.size();
    }

    @Override
    public T getItem(int i) {
        return objects.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // inflate the layout
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_question_right_rate, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        // set up the ViewHolder

        initializeViews(getItem(position), (ViewHolder) convertView.getTag());

        return convertView;

    }

    public void setObjects(List<T> objects) {
        // Replaces the list; the caller refreshes with notifyDataSetChanged, as
        // QuestionRightRateHolder does.
        this.objects = objects;
    }
}
