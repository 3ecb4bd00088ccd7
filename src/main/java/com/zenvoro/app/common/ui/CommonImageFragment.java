/*
 * Shows one zoomable image in a PhotoView, loaded from the "image" URL argument. It is one page of
 * the image pager in CommonImageViewPaperActivity, which sets that argument. The waiting dialog is
 * dismissed when loading succeeds or fails.
 */
package com.zenvoro.app.common.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.PhotoView;
import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.view.ImageLoadTarget;

public class CommonImageFragment extends MyBaseFragment {
	private PhotoView pv_photoView;
	private ImageLoadTarget target;

	private void initView(View view) {
		pv_photoView = (PhotoView) view.findViewById(R.id.pv_photoView);
		// getArguments() must be set before the view is created. Without it, this line throws.
		String imageUrl = getArguments().getString("image");
		target = new ImageLoadTarget(pv_photoView,new ImageLoadTarget.LoadCallback() {
			@Override
			public void onLoadSuccess() {
				dissWaitingDialog();
			}

			@Override
			public void onLoadFailed() {
				dissWaitingDialog();
			}

			@Override
			public void onLoadCleared() {

			}
		});
		// R.drawable.transform is passed to the loader together with the URL, and the target
		// routes the outcome to the callbacks above.
		ImageLoader.loadInfo(getContext(),imageUrl, R.drawable.transform,target);

	}

	@Override
	public void onClick(View v) {

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflating with a null parent means the root layout's own layout parameters are not
		// applied.
		View view = inflater.inflate(R.layout.fragment_common_image, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are looked up only after onCreateView has returned the inflated layout.
		initView(view);
	}
}
