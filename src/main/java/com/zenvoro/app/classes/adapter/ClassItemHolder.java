/*
 * Binds one class row of a recycler list: the constructor looks up the name, count, avatar and
 * owner-badge views once, and bind fills them from a ClassModel each time the row is reused. The
 * owner badge depends on shared session state and is shown only when the logged-in user's uid
 * matches the class's masterId.
 */
package com.zenvoro.app.classes.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.img.transformations.CropCircleTransformation;
import com.zenvoro.app.library.model.ClassModel;
import com.zenvoro.app.library.util.ImageLoader;

public class ClassItemHolder extends BaseRecyclerAdapter.BaseViewHolder {


    private TextView nameView;
    private ImageView headerView;
    private TextView ownerIcon;
    private TextView countView;
    private int statusColors[] = {0xFFFE7140,0xFF7875DC,0xFF00AE7C,0xFFFEBF3E,0xFFFB607F,0xFF65C5FF,0xFFFEBF3E,0xFF67C0AE};

    public ClassItemHolder(View itemView) {
        super(itemView);

        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        headerView = (ImageView) itemView.findViewById(R.id.header);
        ownerIcon = (TextView) itemView.findViewById(R.id.ic_owner);
        countView = (TextView) itemView.findViewById(R.id.tv_count);
    }

    public void bind(ClassModel model, int position) {
        // A null model leaves the row's views as they were from any earlier binding.
        if(model == null)
            return;
        // Concatenating with an empty string passes text, because TextView.setText(int) would
        // treat the count as a string resource id.
        countView.setText(model.studentCount + "");
        nameView.setText(model.className);
        ImageLoader.loadWithStrategy(mContext, model.photo,
                R.drawable.icon_head_portrait136,
                new CropCircleTransformation(mContext), headerView);
        String uid = UserSession.getInstance().getUserInfo().uid;

        // The comparison starts from the session uid, so a null masterId just hides the badge.
        ownerIcon.setVisibility(uid.equals(model.masterId) ? View.VISIBLE:View.GONE);
    }
}
