/*
 * Binds a detailed member row: name, phone, avatar, a major label drawn on a colored badge, and a
 * marker for the class master. The badge color comes from HomeworkResourceUtil.getCardColor, keyed
 * by the numeric major. A new GradientDrawable is built on each bind, so each row's label gets its
 * own background object.
 */
package com.zenvoro.app.classes.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.classes.model.ClassMemberInfo;
import com.zenvoro.app.homework.api.HomeworkResourceUtil;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.img.transformations.CropCircleTransformation;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.util.ViewUtils;

public class MemberDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private TextView majorView;
    private TextView nameView;
    private TextView telView;
    private ImageView headerView;
    private ClassMemberInfo member;
    private View masterIcon;

    public MemberDetailHolder(View itemView) {
        super(itemView);
        majorView = (TextView) itemView.findViewById(R.id.tv_major);
        headerView = (ImageView) itemView.findViewById(R.id.header);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        telView = (TextView) itemView.findViewById(R.id.tv_tel);
        masterIcon = itemView.findViewById(R.id.iv_master);
    }

    public void bind(ClassMemberInfo member, int position) {
        // The bound member replaces whatever member this reused row showed before.
        this.member = member;
        majorView.setText(member.majorLabel);
        nameView.setText(member.nickname);
        telView.setText(member.mobile);
        ImageLoader.loadWithStrategy(mContext, member.photo,
                R.drawable.icon_head_portrait136,
                new CropCircleTransformation(mContext), headerView);

        int color = HomeworkResourceUtil.getCardColor(member.major);

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        float density = mContext.getResources().getDisplayMetrics().density;


        // The 19 is in dp and is scaled to pixels, so at a density of 2.0 the radius is 38 px.
        float r = 19 * density;
        // GradientDrawable takes x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. Only the right-hand corners are rounded, and the left edge of the
        // label stays square.
        gd.setCornerRadii(new float[]{0, 0, r,r,r,r,0,0});
        gd.setColor(color);
        ViewUtils.setBackground(majorView, gd);

        masterIcon.setVisibility(member.isMaster ? View.VISIBLE:View.GONE);
    }
}
