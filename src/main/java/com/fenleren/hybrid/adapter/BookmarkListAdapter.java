/*
 * RecyclerView adapter over its own copy of a bookmark list. Each row shows the bookmark's icon
 * file, or a default icon when there is none or it cannot be decoded, with its name and url. A tap
 * on the row returns the url to the caller as RESULT_OK under INTENT_BOOKMARK_URL and finishes the
 * host; the edit control starts BookMarkEditActivity for REQ_BOOKMARK_EDIT with the row's position
 * under INTENT_BOOKMARK_ID. Both handlers cast the context, so it must be an Activity.
 */
package com.fenleren.hybrid.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenleren.hybrid.BookMarkEditActivity;
import com.fenleren.hybrid.R;
import com.fenleren.hybrid.com.Constant;
import com.fenleren.hybrid.dto.BookmarksDto;
import com.fenleren.hybrid.util.BizUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmark rows: a tap returns the row's url to the caller, the edit control opens the editor
 * for the row's position.
 */
public class BookmarkListAdapter extends RecyclerView.Adapter<BookmarkListAdapter.ViewHolder> {

	private Context mContext;
	/**
	 * The adapter's own list; the constructor copies entries into it, so later changes to the
	 * caller's list are not seen.
	 */
	private List<BookmarksDto> mList = new ArrayList<>();

	public BookmarkListAdapter(Context context, List<BookmarksDto> list) {
		mContext = context;
		// A null list is allowed and leaves the adapter empty.
		if (list != null) {
			mList.addAll(list);
		}
	}

	/**
	 * Appends and redraws all rows; clear() below empties the list the same way before a reload.
	 */
	public void addAll(List<BookmarksDto> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_bookmark, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final BookmarksDto dto = mList.get(position);

		// The icon is a file path; decodeFile gives null when the file is missing or unreadable,
		// which selects the default drawable below.
		Bitmap icon = BizUtil.isEmpty(dto.getIcon()) ? null : BitmapFactory.decodeFile(dto.getIcon());
		if (icon != null) {
			holder.ivIcon.setImageBitmap(icon);
		} else {
			// Both branches set an image because holders are reused; without the default a
			// recycled row would keep the previous bookmark's icon.
			holder.ivIcon.setImageResource(R.drawable.ic_bookmark);
		}
		holder.tvName.setText(dto.getName());
		holder.tvUrl.setText(dto.getUrl());

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast fails with ClassCastException if the adapter was given a non-Activity
				// context.
				Activity activity = (Activity) mContext;
				activity.setResult(Activity.RESULT_OK, new Intent().putExtra(Constant.INTENT_BOOKMARK_URL, dto.getUrl()));
				activity.finish();
			}
		});

		holder.btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BookMarkEditActivity.class);
				// Read at click time rather than captured at bind, so the position is current
				// after rows are added or removed; it is RecyclerView.NO_POSITION (-1) while the
				// row is being removed.
				intent.putExtra(Constant.INTENT_BOOKMARK_ID, holder.getAdapterPosition());
				((Activity) mContext).startActivityForResult(intent, Constant.REQ_BOOKMARK_EDIT);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	/**
	 * Looks up the row's four views once per holder instead of on every bind.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView ivIcon;
		TextView tvName, tvUrl;
		View btnEdit;

		ViewHolder(View view) {
			super(view);
			ivIcon = view.findViewById(R.id.ivIcon);
			tvName = view.findViewById(R.id.tvName);
			tvUrl = view.findViewById(R.id.tvUrl);
			btnEdit = view.findViewById(R.id.btnEdit);
		}
	}
}
