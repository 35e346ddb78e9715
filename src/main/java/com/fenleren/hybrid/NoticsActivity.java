/*
 * Lists push messages in a RecyclerView, asking for the first page in onCreate and for each
 * further page when the last row scrolls into view while fewer than mTotalCnt rows are held. Both
 * requests answer through mListener, which appends the parsed PushDto rows to mAdapter, updates
 * mTotalCnt and clears isLoading. isLoading keeps a second request from going out while one is
 * pending. The listener uses mAdapter and areaEmpty, so setupLayout must have run before the first
 * answer arrives.
 */
package com.fenleren.hybrid;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.fenleren.hybrid.adapter.NoticsListAdapter;
import com.fenleren.hybrid.com.BaseActivity;
import com.fenleren.hybrid.com.Url;
import com.fenleren.hybrid.dto.PushDto;
import com.fenleren.hybrid.net.NetInterface;
import com.fenleren.hybrid.net.NetSender;
import com.fenleren.hybrid.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the push messages from the server, a page at a time: the next page is asked when the
 * last row shows and fewer than totalCnt are listed. A tap on a message with a link returns it.
 */
public class NoticsActivity extends BaseActivity
{
	private View areaEmpty = null;

	private RecyclerView recyclerView = null;
	private LinearLayoutManager mLayoutManager = null;
	private NoticsListAdapter mAdapter = null;

	/**
	 * Total count the server reports; paging stops once the adapter holds this many rows.
	 */
	private int mTotalCnt = 0;
	private boolean isLoading = false;

	private NetInterface mListener = new NetInterface()
	{
		@Override
		public void responseData(int reqid, String errCode, JSONObject dataObj)
		{
			// Cleared on every answer, success or failure, so a failed page can be asked again on
			// the next scroll.
			isLoading = false;

			// On any other code no rows are added and mTotalCnt keeps its last value.
			if(Url.NetCode.SUCCESS.getCode().equals(errCode))
			{
				// Overwritten by each page, so the latest answer decides whether more pages are
				// asked.
				mTotalCnt = JsonUtil.getInt(dataObj, Url.ResTag.PUSH_TOTAL_COUNT);

				Gson gson = new Gson();
				JSONArray tempArr = JsonUtil.getJSONArray(dataObj, Url.ResTag.PUSH_LIST);
				ArrayList<PushDto> list = new ArrayList<>();

				for(int i = 0; i < tempArr.length(); i++)
				{
					list.add(gson.fromJson(JsonUtil.getJSONObject(tempArr, i).toString(), PushDto.class));
				}
				// New rows go after the existing ones, so the last row stays the oldest one loaded
				// and its id marks where the next page starts.
				mAdapter.addAll(list);
			}

			// Shown whenever the adapter holds no rows, including after a failed first page.
			areaEmpty.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notics);

		setTitle(R.string.action_message);

		// Set before the request so that scroll events during the first load cannot start a second
		// one.
		isLoading = true;
		NetSender.reqGetPushList(this, mListener);
	}

	@Override
	protected void setupLayout()
	{
		areaEmpty = findViewById(R.id.areaEmpty);

		recyclerView = findViewById(R.id.recyclerView);

		mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);

		mAdapter = new NoticsListAdapter(this);
		recyclerView.setAdapter(mAdapter);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy)
			{
				int count = mAdapter.getItemCount();

				// Example: 20 rows held, mTotalCnt 45, last visible position 19, nothing pending,
				// so the next page is asked; at 45 of 45, or with 0 rows (where there is no last
				// id), nothing is asked.
				if(!isLoading && count > 0 && count < mTotalCnt
						&& mLayoutManager.findLastVisibleItemPosition() == count - 1)
				{
					isLoading = true;
					// The last row's id tells the server where the next page starts.
					NetSender.reqGetPushMore(NoticsActivity.this, mListener, mAdapter.getLastId());
				}
			}
		});
	}

	@Override
	protected void setupWindowAnimations()
	{
	}
}
