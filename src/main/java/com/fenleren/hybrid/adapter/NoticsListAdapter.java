/*
 * RecyclerView adapter over push messages that only grows: pages are appended through addAll and
 * getLastId gives the id from which the next page is asked. Each row shows title, message and
 * date. A tap on a message with a non-empty link sets RESULT_OK with the link as the result's data
 * and finishes the host; a message without a link ignores the tap. The tap handler casts the
 * context, so it must be an Activity.
 */
package com.fenleren.hybrid.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenleren.hybrid.R;
import com.fenleren.hybrid.dto.PushDto;
import com.fenleren.hybrid.util.BizUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Push message rows: a tap on a message with a link returns the link as the result's data Uri.
 */
public class NoticsListAdapter extends RecyclerView.Adapter<NoticsListAdapter.ViewHolder> {

	private Context mContext;
	/**
	 * Starts empty and is never cleared, so rows accumulate in the order pages arrive.
	 */
	private List<PushDto> mList = new ArrayList<>();

	public NoticsListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Appends the page and redraws all rows.
	 */
	public void addAll(List<PushDto> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * The id of the last row, from which the next page is asked.
	 */
	public String getLastId() {
		// Requires at least one row; on an empty list the index is -1 and get throws
		// IndexOutOfBoundsException.
		return mList.get(mList.size() - 1).getIdentify();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_notics, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final PushDto dto = mList.get(position);

		holder.tvTitle.setText(dto.getTitle());
		holder.tvMsg.setText(dto.getMsg());
		holder.tvDate.setText(dto.getRegDate());

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty link leaves the screen as it is.
				if (!BizUtil.isEmpty(dto.getLink())) {
					Activity activity = (Activity) mContext;
					// The link travels as the intent's data Uri, not as an extra.
					activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.parse(dto.getLink())));
					activity.finish();
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvTitle, tvMsg, tvDate;

		ViewHolder(View view) {
			super(view);
			tvTitle = view.findViewById(R.id.tvTitle);
			tvMsg = view.findViewById(R.id.tvMsg);
			tvDate = view.findViewById(R.id.tvDate);
		}
	}
}
