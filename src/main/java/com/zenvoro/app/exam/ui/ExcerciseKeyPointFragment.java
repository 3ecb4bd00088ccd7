/*
 * Shows a two-level expandable list of key points for one major, loaded through KnowledgeApi, and
 * passes the id of the point the user picks to an OnSelectNextListener. setMajor clears the
 * selection and sends the request. doServiceResNext hands the reply to setKeyPoints, which finds
 * the group and child positions of curSelect and rebinds the adapter once the view exists. Group
 * rows, child rows and the tag ListView nested in each child row all read and write the shared
 * curSelect, curGroupPosition and curChildPosition fields, so a click anywhere moves the highlight
 * across the whole list. isLoaded lets the data arrive either before or after the view is built.
 */
package com.zenvoro.app.exam.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.api.KnowledgeApi;
import com.zenvoro.app.exam.model.KeyPointModel;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.NoNetworkOrDataView;

import java.util.List;

public class ExcerciseKeyPointFragment extends MyBaseFragment implements
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {

	private KeyPointListAdapter adapter;
	/**
	 * The selected key point, which can sit at any of the three levels; tellChooseNext reports its
	 * id.
	 */
	private KeyPointModel curSelect;
	private NoNetworkOrDataView errView;
	private OnSelectNextListener exerciseSelectNext;

	/**
	 * True from onViewCreated until onDestroyView; setKeyPoints touches the adapter and views only
	 * while it is true.
	 */
	private boolean isLoaded;
	private List<KeyPointModel> keyPoints;
	private ExpandableListView lvKeyPoints;
	private String major;
	private final int REQ_CHAPTER = 1;

	/**
	 * Group index of the selection, or -1 for none; row views use it to colour the selected row,
	 * and initData and setKeyPoints scroll to that group and expand it.
	 */
	private int curGroupPosition = -1;
	/**
	 * Child index within that group, or -1 when the group itself is selected or nothing is; a
	 * tag-level selection stores the index of its parent child here.
	 */
	private int curChildPosition = -1;

	/**
	 * Binds whatever list setKeyPoints stored before the view existed, which may be null; the
	 * empty-state view is updated only for a non-null list.
	 */
	private void initData() {
		adapter.setKeyPoints2(keyPoints);
		adapter.notifyDataSetChanged();
		isLoaded = true;
		if (keyPoints != null) {
			errView.setNoDataHint("暂无知识点");
			errView.setHasContent(!StringUtil.isEmpty(keyPoints));
		}
		if (-1 != curGroupPosition) {
			lvKeyPoints.setSelectedGroup(curGroupPosition);
			lvKeyPoints.expandGroup(curGroupPosition);
		}
	}

	/**
	 * Reads curSelect.id, so every caller sets curSelect first.
	 */
	private void tellChooseNext() {
		if (exerciseSelectNext != null) {
			exerciseSelectNext.onSelectNext(curSelect.id);
		}
	}

	@Override
	public void doServiceResNext(ApiResult res) {
		// Dismisses the wait dialog for every reply, but parses the data only when the code
		// matches the knowledge-list request.
		dissWaitingDialog();
		if ("https://api.exam-platform.example/v1/knowledge/list-with-mistake".equals(res.code)) {
			setKeyPoints(JSONArray.parseArray(res.data, KeyPointModel.class));
		}
	}

	public KeyPointModel getCurKeyPoint() {
		return curSelect;
	}

	@Override
	public boolean onChildClick(ExpandableListView expandableListView, View view, int i,
			int i2, long l) {

		// Returns false so the list handles child clicks itself; selection is done by the
		// listeners set in getChildView.
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_enhance_kaodian, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this, a reply that arrives while the view is gone only stores the list, and
		// initData binds it on the next onViewCreated.
		isLoaded = false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView expandableListView, View view, int i,
			long l) {
		// A group without children is a leaf: it is selected and true consumes the click so the
		// list does not try to expand it; groups with children return false and expand or collapse
		// normally.
		KeyPointModel folder = (KeyPointModel) adapter.getGroup(i);
		if (StringUtil.isEmpty(folder.children)) {
			curSelect = folder;
			curGroupPosition = i;
			adapter.notifyDataSetChanged();
			tellChooseNext();
			return true;
		}
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		errView = (NoNetworkOrDataView) view.findViewById(R.id.err_layout);
		lvKeyPoints = (ExpandableListView) view.findViewById(R.id.lv_key_points);
		lvKeyPoints.setGroupIndicator(null);
		lvKeyPoints.setOnGroupClickListener(this);
		lvKeyPoints.setOnChildClickListener(this);
		adapter = new KeyPointListAdapter(getContext());
		lvKeyPoints.setAdapter(adapter);
		initData();
	}

	public void setCurSelect(KeyPointModel keyPoint) {
		curSelect = keyPoint;
	}

	public void setExerciseSelectNext(OnSelectNextListener exerciseSelectNext) {
		this.exerciseSelectNext = exerciseSelectNext;
	}

	public void setKeyPoints(List<KeyPointModel> keyPoints) {
		this.keyPoints = keyPoints;
		// Locate the group and child positions of the current selection
		if (keyPoints != null && curSelect != null) {
			// The loop does not break, so a later match overwrites an earlier one, and if nothing
			// matches, the positions keep their previous values; a grandchild found under child 2
			// of group 1 gives group 1, child 2.
			int size = keyPoints.size();
			for (int i = 0; i < size; i++) {
				KeyPointModel keyPoint = keyPoints.get(i);
				// A group is matched by id, while the child and grandchild checks rely on
				// KeyPointModel.equals through contains and indexOf.
				if (keyPoint.id.equals(curSelect.id)) {
					curGroupPosition = i;
					curChildPosition = -1;
					continue;
				}
				if (keyPoint.children != null) {
					if (keyPoint.children.contains(curSelect)) {
						curChildPosition = keyPoint.children.indexOf(curSelect);
						curGroupPosition = i;
						continue;
					}
					for (int j = 0; j < keyPoint.children.size(); j++) {
						KeyPointModel keyPoint2 = keyPoint.children.get(j);
						if (keyPoint2.children != null
								&& keyPoint2.children.contains(curSelect)) {
							curChildPosition = j;
							curGroupPosition = i;
						}
					}
				}
			}
		}
		// adapter, lvKeyPoints and errView are only assigned in onViewCreated, so this branch
		// waits for isLoaded.
		if (isLoaded) {
			adapter.setKeyPoints2(keyPoints);
			adapter.notifyDataSetChanged();
			if (-1 != curGroupPosition) {
				lvKeyPoints.setSelectedGroup(curGroupPosition);
				lvKeyPoints.expandGroup(curGroupPosition);
			}
			// errView is only touched once the view exists; initData binds it otherwise.
			errView.setNoDataHint("暂无知识点");
			errView.setHasContent(!StringUtil.isEmpty(keyPoints));
		}
	}

	/**
	 * A repeat of the same non-null major does nothing, so nothing is fetched again. A new major
	 * clears the selection before the request, so setKeyPoints has nothing to restore. The request
	 * is sent even when the fragment is detached; only the dialog needs it attached.
	 */
	public void setMajor(String major) {
		if (this.major != null && this.major.equals(major)) {
			return;
		}
		this.major = major;
		curGroupPosition = -1;
		curChildPosition = -1;
		curSelect = null;
		if (isAdded()) {
			showWaitingDialog("");
		}
		KnowledgeApi excerciseHelper = new KnowledgeApi();
		excerciseHelper.getKnowledgeListWithMistake(major, "0", this);
	}

	/**
	 * Groups are the top-level key points and children are their children; a third level, each
	 * child's own children, is shown in a ListView inside the child row instead of as list items.
	 */
	class KeyPointListAdapter extends BaseExpandableListAdapter {

		private Context context;

		private List<KeyPointModel> keyPoints;

		private LayoutInflater inflater;

		public KeyPointListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return keyPoints.get(groupPosition).children.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Puts the group in the upper bits: group 2, child 3 gives 2<<16|3 = 131075, distinct
			// for every pair while childPosition stays below 65536.
			return (groupPosition << 16 | childPosition);
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
								 boolean bLast, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.holder_keypoints_child, null);
			}
			// The shadow shows only above the first child of each group.
			convertView.findViewById(R.id.shadow).setVisibility(
					childPosition == 0 ? View.VISIBLE : View.GONE);
			TextView chapterL1View = (TextView) convertView
					.findViewById(R.id.tv_keypoint_l1);
			ListView tags = (ListView) convertView.findViewById(R.id.lv_tag_groups);
			KeyPointTagAdapter tagAdapter = null;
			// A recycled row keeps its tag ListView and adapter, so the adapter is created once
			// per row view and then reused.
			if (tags.getAdapter() == null) {
				tagAdapter = new KeyPointTagAdapter(context);
				tags.setAdapter(tagAdapter);

			} else {
				tagAdapter = (KeyPointTagAdapter) tags.getAdapter();
			}
			View indicator = convertView.findViewById(R.id.iv_indicator_child);
			final KeyPointModel KeyPoint = (KeyPointModel) getChild(groupPosition,
					childPosition);
			chapterL1View.setText(KeyPoint.title);
			// 错题量
			TextView tvMiss = (TextView) convertView
					.findViewById(R.id.tv_miss_count);
			tvMiss.setText(KeyPoint.mistakeFavorite + "");
			// On a leaf child, a tap on the row body selects it. On a child with its own children,
			// the tap toggles isExpand. The flag lives on the model, so a recycled row view still
			// draws the right state after notifyDataSetChanged.
			convertView.findViewById(R.id.v_f_click).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (StringUtil.isEmpty(KeyPoint.children)) {
						curSelect = KeyPoint;
						curGroupPosition = groupPosition;
						curChildPosition = childPosition;
						tellChooseNext();
					} else {
						KeyPoint.isExpand = !KeyPoint.isExpand;
						notifyDataSetChanged();
					}

				}
			});
			// Unlike the row body, the indicator selects the child even when it has children of
			// its own.
			indicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					curChildPosition = childPosition;
					curGroupPosition = groupPosition;
					curSelect = KeyPoint;
					tellChooseNext();
				}
			});
			// Green only when both positions match; a tag selection also turns its parent child
			// green because it stores that child's index.
			chapterL1View
					.setTextColor(ContextCompat.getColor(context,
							curGroupPosition == groupPosition
									&& childPosition == curChildPosition ? R.color.green_1
									: R.color.black_2));
			convertView
					.findViewById(R.id.dot_select)
					.setSelected(
							curGroupPosition == groupPosition
									&& childPosition == curChildPosition);
			// A tag tap selects the grandchild and records its parent child's group and child
			// positions, then redraws the list so the highlights move.
			tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View container, int pos, long id) {
					curChildPosition = childPosition;
					curGroupPosition = groupPosition;
					curSelect = (KeyPointModel) ((KeyPointTagAdapter) parent
							.getAdapter()).getItem(pos);
					notifyDataSetChanged();
					tellChooseNext();
				}
			});
			ImageView icon = (ImageView) convertView.findViewById(R.id.iv_state);
			boolean hasChildren = !StringUtil.isEmpty(KeyPoint.children);
			Drawable drawable = ContextCompat
					.getDrawable(context,KeyPoint.isExpand ? R.drawable.ic_pack_up
							: (hasChildren ? R.drawable.ic_unfold
							: R.drawable.ic_fold));
			tags.setVisibility(KeyPoint.isExpand ? View.VISIBLE : View.GONE);
			// The nested list gets a fixed height of DensityUtil.dp2px(context, 44) for each tag,
			// so three tags take three times that value and all of them show; a collapsed row gets
			// 0.
			int tagsHeight = (hasChildren && KeyPoint.isExpand ? DensityUtil
					.dp2px(context, 44.0F)
					* KeyPoint.children.size()
					: 0);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tags
					.getLayoutParams();
			params.height = tagsHeight;
			tags.setLayoutParams(params);
			// The tag adapter gets new data only while the tags are visible; a collapsed row keeps
			// its old list behind a height of 0.
			if (tagsHeight > 0) {
				tagAdapter.setModels(KeyPoint.children);
				tagAdapter.notifyDataSetChanged();
			}
			icon.setImageDrawable(drawable);
			// No divider under the last child of a group.
			if (getChildrenCount(groupPosition) - 1 == childPosition) {
				convertView.findViewById(R.id.v_line).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<KeyPointModel> children = keyPoints.get(groupPosition).children;
			return StringUtil.isEmpty(children) ? 0 : children.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return keyPoints.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return StringUtil.isEmpty(keyPoints) ? 0 : keyPoints.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * A group title turns green whenever curGroupPosition matches, even when the selection is
		 * one of its children.
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.holder_chapter_group, null);
			}
			TextView chapterL1View = (TextView) convertView
					.findViewById(R.id.tv_chapter_group);
			chapterL1View.setText(keyPoints.get(groupPosition).title);
			chapterL1View
					.setTextColor(ContextCompat.getColor(context,
							curGroupPosition == groupPosition ? R.color.green_1
									: R.color.black_1));
			// 错题量
			TextView tvMiss = (TextView) convertView
					.findViewById(R.id.tv_miss_count);
			tvMiss.setText(keyPoints.get(groupPosition).mistakeFavorite + "");
			boolean hasChildren = keyPoints.get(groupPosition).children != null
					&& keyPoints.get(groupPosition).children.size() > 0;
			// The indicator selects the group itself, with child -1, even when the group has
			// children.
			convertView.findViewById(R.id.iv_indicator).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							curChildPosition = -1;
							curGroupPosition = groupPosition;
							curSelect = (KeyPointModel) getGroup(groupPosition);
							tellChooseNext();
						}
					});
			ImageView icon = (ImageView) convertView.findViewById(R.id.iv_state);
			Drawable drawable = ContextCompat
					.getDrawable(context,
							isExpanded ? R.drawable.ic_pack_up
									: (hasChildren ? R.drawable.ic_unfold
									: R.drawable.ic_fold));
			icon.setImageDrawable(drawable);
			// The divider shows only under an expanded group that has children.
			if (isExpanded && hasChildren) {
				convertView.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.v_line).setVisibility(View.GONE);
			}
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

		public void setKeyPoints2(List<KeyPointModel> keyPoints) {
			this.keyPoints = keyPoints;
		}

	}

	/**
	 * Lists the third-level points of one child; bindItem marks the row that equals curSelect.
	 */
	private class KeyPointTagAdapter extends BaseAdapter {

		private Context context;

		private LayoutInflater inflater;

		private List<KeyPointModel> models;

		public KeyPointTagAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		private void bindItem(KeyPointModel model, TagViewHolder holder) {
			holder.keyPointView.setText(model.title);
			holder.keyPointView
					.setTextColor(ContextCompat
							.getColor(context,
									curSelect != null && curSelect.equals(model) ? R.color.green_2
											: R.color.black_2));
			holder.missCountView.setText(model.mistakeFavorite + "");
		}

		public void setModels(List<KeyPointModel> models) {
			this.models = models;
		}

		@Override
		public int getCount() {
			return models == null ? 0 : models.size();
		}

		@Override
		public Object getItem(int position) {
			return models.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_child_keypoint, null);
				// The holder is cached in the view's tag so recycled rows skip findViewById.
				convertView.setTag(new TagViewHolder(convertView));
			}
			bindItem((KeyPointModel) getItem(position),
					(TagViewHolder) convertView.getTag());
			return convertView;
		}

		protected class TagViewHolder {
			private TextView keyPointView;
			protected TextView missCountView;

			public TagViewHolder(View v) {
				this.keyPointView = (TextView) v.findViewById(R.id.tv_key_point);
				this.missCountView = (TextView) v.findViewById(R.id.tv_miss_count);
			}

		}

	}

}
