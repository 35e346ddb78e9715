/*
 * Lists the saved bookmarks. It reads a JSON array string from shared preferences under
 * SP_KEY_BOOKMARK, turns each element into a BookmarksDto with Gson and hands the list to a
 * BookmarkListAdapter shown in a RecyclerView. When the list has entries the RecyclerView is shown
 * and the empty area hidden, and otherwise the reverse. After the edit screen returns RESULT_OK
 * for REQ_BOOKMARK_EDIT, the adapter is cleared and refilled from the same preference, so edits
 * and deletions show at once.
 */
package com.fenleren.hybrid;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.fenleren.hybrid.adapter.BookmarkListAdapter;
import com.fenleren.hybrid.com.BaseActivity;
import com.fenleren.hybrid.com.Constant;
import com.fenleren.hybrid.dto.BookmarksDto;
import com.fenleren.hybrid.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class BookMarkActivity extends BaseActivity
{
	/**
	 * Shown in place of the list when no bookmark is stored; exactly one of it and recyclerView is
	 * visible.
	 */
	private View areaEmpty = null;

	private RecyclerView recyclerView = null;
    private BookmarkListAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bookmark);

		setTitle(R.string.action_bookmark);

		// The views and mAdapter used below are assigned in setupLayout, which has to have run by
		// this point. The stored value is JSON array text with one object per bookmark.
		String data = mApp.getSharedPreferences().getString(Constant.SP_KEY_BOOKMARK, "");

		Gson gson = new Gson();

		JSONArray tempArr = JsonUtil.createJSONArray(data);

		ArrayList<BookmarksDto> list = new ArrayList<>();

		for(int i = 0; i < tempArr.length(); i++)
		{
			list.add(gson.fromJson(JsonUtil.getJSONObject(tempArr, i).toString(), BookmarksDto.class));
		}

		if(list != null && list.size() > 0)
		{
			areaEmpty.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			mAdapter.addAll(list);
		}
		else
		{
			areaEmpty.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setupLayout()
	{
		areaEmpty = findViewById(R.id.areaEmpty);

		recyclerView = findViewById(R.id.recyclerView);

		// use this setting to improve performance if you know that changes
		// in content do not change the layout size of the RecyclerView
		recyclerView.setHasFixedSize(true);
		// Adds a gap under each item of half the activity_vertical_margin dimension, for example 8
		// px when that dimension is 16 px. It applies only while the layout manager is linear,
		// which the one set below is.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
		{
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
			{
				if(parent.getLayoutManager() instanceof LinearLayoutManager)
				{
					outRect.bottom = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin) / 2;
				}
			}
		});

		// use a linear layout manager
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);

		// specify an adapter
		mAdapter = new BookmarkListAdapter(this, null);
		recyclerView.setAdapter(mAdapter);
	}

	@Override
	protected void setupWindowAnimations()
	{
	}


	/**
	 * REQ_BOOKMARK_EDIT is the edit screen; any other code goes to the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
			// result of the bookmark edit screen
			case Constant.REQ_BOOKMARK_EDIT:
				// Any other result code leaves the list exactly as it is shown.
				if(resultCode == RESULT_OK)
				{
					// Clearing first keeps the adapter from holding both the old and the reloaded
					// entries after addAll.
					mAdapter.clear();

					Gson gson = new Gson();

					JSONArray tempArr = JsonUtil.createJSONArray(mApp.getSharedPreferences().getString(Constant.SP_KEY_BOOKMARK, ""));

					ArrayList<BookmarksDto> list = new ArrayList<>();

					for(int i = 0; i < tempArr.length(); i++)
					{
						list.add(gson.fromJson(JsonUtil.getJSONObject(tempArr, i).toString(), BookmarksDto.class));
					}

					// Exactly one of the empty area and the list is visible, as in onCreate.
					areaEmpty.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
					recyclerView.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
					mAdapter.addAll(list);
				}
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
}
