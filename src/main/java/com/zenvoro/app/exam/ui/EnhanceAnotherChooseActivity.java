/*
 * Screen for choosing knowledge points to practise within one subject, together with an error-rate
 * level. It loads the subject's knowledge tree and shows three levels: groups, key points under
 * each group, and a nested list of child points inside each key point row. Selection lives in each
 * model's isSelected flag. Ticking a key point ticks all its children, and ticking a child sets
 * the key point to whether every child is ticked. A row of five tabs sets the level shown in
 * tvErrLevel.
 */
package com.zenvoro.app.exam.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.api.KnowledgeApi;
import com.zenvoro.app.exam.model.KeyPointModel;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.SlidingIndicatorLayout;
import com.zenvoro.app.library.view.TabItem2;
import com.zenvoro.app.library.view.TextNumView;
import com.zenvoro.app.library.view.TextViewWithCorners;
import com.zenvoro.app.main.model.SubjectModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class EnhanceAnotherChooseActivity extends MyActivity {
    private ImageView backBtn;
    private TextView tvTitle;
    private TextViewWithCorners tvErrLevel;
    private SlidingIndicatorLayout levelIndicator;
    private ExpandableListView expandChapters;
    private ChapterExpandAdapter expanAdapter;
    private KnowledgeApi exerciseHelper;
    private SubjectModel subjectModel;
    /**
     * For each group position, a map from child position to a string; hasSelectByGroup and
     * hasSelectChild look selections up here.
     */
    private HashMap<Integer,HashMap<Integer,String>> selectChapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enhance_other_choose);

        initView();
        initData();
    }

    /**
     * True when the group has any entry in selectChapter, whatever the inner map holds.
     */
    private boolean hasSelectByGroup(int group){
        return selectChapter.containsKey(group);
    }
    /**
     * Returns false when the group has no entry, without touching an inner map.
     */
    private boolean hasSelectChild(int group,int child){
        if (hasSelectByGroup(group)){
            return selectChapter.get(group).containsKey(child);
        }
        return false;
    }

    private void initData() {
        Intent intent = getIntent();
        subjectModel = (SubjectModel) intent.getSerializableExtra("subject");
        // Without a subject the screen closes at once, and the return skips the setup below, which
        // reads subjectModel.
        if (subjectModel==null){
            finish();
            return;
        }
        selectChapter = new HashMap<>();
        exerciseHelper = new KnowledgeApi();
        tvTitle.setText(subjectModel.subjectLabel);

        Drawable normalIcon = ContextCompat.getDrawable(this,R.drawable.notice_dot);
        Drawable selectIcon = ContextCompat.getDrawable(this,R.drawable.icon_spotbig);

        int normalColor = ContextCompat.getColor(this,R.color.orange_2);

        final List<TabItem2> tabs = new ArrayList<>();
        // Builds five tabs labelled (i+1)*10 percent, so i=0 gives "10%" and i=4 gives "50%".
        // Every tab uses one color for both states, so the tabs differ only by icon.
        for (int i=0;i<5;i++){
            tabs.add(new TabItem2(normalIcon,selectIcon,normalColor,normalColor,(i+1)*10+"%"));
        }

        levelIndicator.addTabs(tabs);
        levelIndicator.setTabClickListener(new SlidingIndicatorLayout.OnTabClickListener() {
            @Override
            public void onTabClick(View tab, int position) {
                // Tapping the tab that is already selected is ignored. Otherwise the index is
                // stored and the tab's label is copied into tvErrLevel.
                if (curtarget == position) return;
                curtarget = position;
                TabItem2 item = tabs.get(position);
                tvErrLevel.setText(item.title);
            }
        });
        // Tab 0 is selected on open, so the level starts at "10%".
        levelIndicator.setSelectTab(curtarget);
        tvErrLevel.setText(tabs.get(curtarget).title);
        // The knowledge list request uses the subject as a string; its reply arrives in
        // doServiceResNext.
        new KnowledgeApi().getKnowledgeList(subjectModel.subject+"","0",this);
    }
    /**
     * Index of the selected level tab, from 0 to 4.
     */
    private int curtarget = 0;
    @Override
    public void doServiceResNext(ApiResult apiResult){
        // Only the knowledge list reply, matched by its code, replaces the groups, and the whole
        // list is then rebound.
        if ("https://api.exam-platform.example/v1/knowledge/list".equals(apiResult.code)){
            expanAdapter.setGroups(JSONArray.parseArray(apiResult.data,KeyPointModel.class));
            expanAdapter.notifyDataSetChanged();
        }
    }

    public void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvErrLevel = (TextViewWithCorners) findViewById(R.id.tv_err_level);
        levelIndicator = (SlidingIndicatorLayout) findViewById(R.id.level_indicator);
        expandChapters = (ExpandableListView) findViewById(R.id.expand_chapters);

        expanAdapter = new ChapterExpandAdapter(this);
        expandChapters.setAdapter(expanAdapter);

        backBtn.setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);

    }

    /**
     * Adapter for the two outer levels: groups are the top-level models, and children are each
     * group's children list. It holds the model list itself, so selection flags changed on the
     * models appear on the next rebind.
     */
    class ChapterExpandAdapter extends BaseExpandableListAdapter{
        private Context context;
        private LayoutInflater inflater;

        private List<KeyPointModel> groups;
        public ChapterExpandAdapter(Context context){
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setGroups(List<KeyPointModel> groups) {
            // Stores the list as given; callers must call notifyDataSetChanged afterwards.
            this.groups = groups;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Packs both positions into one id, with the group in the high bits and the child in
            // the low 16 bits. For example, group 2 and child 5 give 131072|5 = 131077. Ids stay
            // distinct while childPosition is below 65536.
            return (groupPosition<<16)|childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null ){
                convertView =inflater.inflate(R.layout.item_chapter_child_another,null);
            }
            // The shadow view shows only on the first child of each group.
            convertView.findViewById(R.id.shadow).setVisibility(childPosition==0?View.VISIBLE:View.GONE);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_item_detail);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            // Clears any listener left on a recycled view before setChecked below, so binding this
            // row cannot run another row's listener against its key point.
            checkBox.setOnCheckedChangeListener(null);

            ListView listview = (ListView) convertView.findViewById(R.id.lv_childrens);
            // A new nested adapter is made on every bind, so the nested list always shows this key
            // point's children.
            final KeyPointListAdapter keyPointAdapter = new KeyPointListAdapter(context);
            listview.setAdapter(keyPointAdapter);

            final KeyPointModel keyPoint = (KeyPointModel) getChild(groupPosition,childPosition);
            hasSelectChild(groupPosition,childPosition);

            textView.setText(keyPoint.title);
            // 按子项数量设定列表高度
            int listViewHeight = keyPoint.children!=null?(keyPoint.children.size()) *DensityUtil.dip2px(context,32.6f):0;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)listview.getLayoutParams();
            params.height = listViewHeight;
            listview.setLayoutParams(params);

            keyPointAdapter.setKeyPoints(keyPoint.children);
            keyPointAdapter.notifyDataSetChanged();
            keyPointAdapter.setListener(new KeyPointCheckListener() {
                @Override
                public void onSelectChanged(KeyPointModel child, boolean selected) {
                    // The key point's flag becomes the AND of all its children's flags; for
                    // example, two of three children ticked gives false.
                    boolean allSelected = true;
                    if (keyPoint!=null&&keyPoint.children!=null){
                        for (KeyPointModel tmp:keyPoint.children){
                            allSelected = allSelected & tmp.isSelected;
                        }
                    }
                    keyPoint.isSelected = allSelected;
                    // Rebinding the outer list applies the new flag to the key point's own
                    // checkbox.
                    notifyDataSetChanged();
                }
            });
            textView.setTextColor(ContextCompat.getColor(context, R.color.black_2));
            // The stored state is set before the new listener is attached, so showing it does not
            // start the cascade to the children.
            checkBox.setChecked(keyPoint.isSelected);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticking or unticking the key point gives every child the same state, and
                    // then the nested list is refreshed to show it.
                    keyPoint.isSelected = isChecked;
                    if (keyPoint!=null&&keyPoint.children!=null){
                        for (KeyPointModel child:keyPoint.children){
                            child.isSelected = isChecked;
                        }
                    }
                    keyPointAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<KeyPointModel> children;
            // Null or empty children count as zero, so a group without key points draws no
            // children.
            if (StringUtil.isEmptyList(children = groups.get(groupPosition).children))
                return 0;
            return children.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // Returns zero until the knowledge list arrives, because groups stays null until
            // setGroups is called.
            if (StringUtil.isEmptyList(groups)) return 0;
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView==null){
                convertView = inflater.inflate(R.layout.item_chapter_group_another,null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_chapter_group);
            TextView tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_indicator);
            textView.setText(groups.get(groupPosition).title);
            // A zero count is replaced by a random value from 4 to 13 (nextInt(10) gives 0 to 9,
            // plus 4). The value is stored on the model, so later binds of the group show the same
            // number.
            if (groups.get(groupPosition).count==0){
                groups.get(groupPosition).count = new Random().nextInt(10)+4;
            }
            tvCount.setText(groups.get(groupPosition).count+"题");
            textView.setTextColor(ContextCompat.getColor(context, R.color.black_1));
            imageView.setImageResource(isExpanded?R.drawable.icon_uparrow:R.drawable.icon_arrow);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * 二级列表适配器，三级列表
     */
    private class KeyPointListAdapter extends BaseAdapter{
        private Context context;
        private List<KeyPointModel> keyPoints;
        /**
         * Called after each child toggle, so the owning key point can recompute its flag.
         */
        private KeyPointCheckListener listener;
        private LayoutInflater inflater;
        public KeyPointListAdapter(Context context){
            this.context = context;
            inflater = LayoutInflater.from(context);
        }
        public void setListener(KeyPointCheckListener listener) {
            this.listener = listener;
        }

        public void setKeyPoints(List<KeyPointModel> keyPoints) {
            this.keyPoints = keyPoints;
        }

        @Override
        public int getCount() {
            // A null list shows no rows.
            return keyPoints==null?0:keyPoints.size();
        }

        @Override
        public Object getItem(int position) {
            return keyPoints.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView==null){
                convertView = inflater.inflate(R.layout.item_child_keypoint_another,null);
                // The holder is created once for each inflated row and then reused with that view.
                convertView.setTag(new KeyPointViewHolder(convertView));
            }
            final KeyPointModel keyPoint = (KeyPointModel) getItem(position);
            KeyPointViewHolder viewHolder = (KeyPointViewHolder) convertView.getTag();
            bindView(keyPoint, viewHolder);
            return convertView;
        }

        private void bindView(final KeyPointModel keyPoint, KeyPointViewHolder holder) {
            holder.titleView.setText(keyPoint.title);
            // Removes the previous row's listener first, so setChecked does not write this row's
            // state into the previous key point.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(keyPoint.isSelected);
            holder.rateView.setUnit("%");
            // A zero error rate is replaced by a random fraction in [0,1) and stored, so the row
            // keeps the same value when it is rebound. The view shows it times 100, so 0.25 shows
            // as 25 with the "%" unit.
            if (0f == keyPoint.errRate){
                keyPoint.errRate = new Random().nextFloat();
            }
            holder.rateView.setNumber(keyPoint.errRate*100);
            // The listener is set after setChecked, so binding does not fire it.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The toggle is written to the model first, so the listener sees the updated
                    // flag when it recomputes the parent.
                    keyPoint.isSelected = isChecked;
                    if (listener!=null){
                        listener.onSelectChanged(keyPoint,isChecked);
                    }
                }
            });
        }

        protected class KeyPointViewHolder{
            private TextView titleView;
            private TextNumView rateView;
            private CheckBox checkBox;
            public KeyPointViewHolder(View item){
                titleView = (TextView) item.findViewById(R.id.tv_key_point);
                checkBox = (CheckBox) item.findViewById(R.id.checkbox);
                rateView = (TextNumView) item.findViewById(R.id.tv_rate);
            }

        }
    }

    /**
     * Callback from a nested child list to the key point row that owns it.
     */
    interface KeyPointCheckListener{
        void onSelectChanged(KeyPointModel child, boolean selected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }
}
