/*
 * Edits or deletes one stored bookmark chosen by its position. It loads the whole bookmark list
 * from the SP_KEY_BOOKMARK preference and fills the title and URL fields from the entry at the
 * index passed in INTENT_BOOKMARK_ID. On save or delete it writes the whole list back as JSON,
 * sets RESULT_OK and finishes, which makes the list screen reload.
 */
package com.fenleren.hybrid;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.fenleren.hybrid.com.BaseActivity;
import com.fenleren.hybrid.com.Constant;
import com.fenleren.hybrid.dto.BookmarksDto;
import com.fenleren.hybrid.util.BizUtil;
import com.fenleren.hybrid.util.DpUtil;
import com.fenleren.hybrid.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class BookMarkEditActivity extends BaseActivity
{
	private ArrayList<BookmarksDto> list = null;

	/**
	 * Index into list, not a stored id; it is -1 when the intent carries no INTENT_BOOKMARK_ID
	 * extra. Save and delete both use it as a list position.
	 */
	private int selIdx = -1;
	private EditText etTitle = null, etUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bookmark_edit);

        setTitle(R.string.action_bookmark_edit);

	    String data = mApp.getSharedPreferences().getString(Constant.SP_KEY_BOOKMARK, "");

	    Gson gson = new Gson();

	    JSONArray tempArr = JsonUtil.createJSONArray(data);

	    list = new ArrayList<>();

	    for(int i = 0; i < tempArr.length(); i++)
	    {
		    list.add(gson.fromJson(JsonUtil.getJSONObject(tempArr, i).toString(), BookmarksDto.class));
	    }

	    selIdx = getIntent().getIntExtra(Constant.INTENT_BOOKMARK_ID, -1);

	    // etTitle and etUrl come from setupLayout. With no index the fields keep whatever the
	    // layout defines.
	    if(selIdx >= 0)
	    {
		    BookmarksDto dto = list.get(selIdx);

		    etTitle.setText(dto.getName());
		    etUrl.setText(dto.getUrl());
	    }

    }

	@Override
	protected void setupLayout()
	{
		etTitle = findViewById(R.id.etTitle);
		etUrl = findViewById(R.id.etUrl);

		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String title = etTitle.getText().toString();
				String url = etUrl.getText().toString();

				// Title is checked before URL, so with both empty only the title message is shown,
				// and nothing is saved until both are filled.
				if(BizUtil.isEmpty(title))
				{
					DpUtil.alert(v.getContext() ,R.string.msg_bookmark_title_empty);
				}
				else if(BizUtil.isEmpty(url))
				{
					DpUtil.alert(v.getContext() ,R.string.msg_bookmark_url_empty);
				}
				else
				{
					BookmarksDto dto = list.get(selIdx);

					dto.setName(title);
					dto.setUrl(url);

					list.set(selIdx, dto);
					// The entire list is serialized again, so after a save the preference holds
					// every bookmark, not only the edited one.
					mApp.setSharedPreferences(Constant.SP_KEY_BOOKMARK, new Gson().toJson(list));

					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	@Override
	protected void setupWindowAnimations()
	{

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_bookmark, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch(item.getItemId())
		{
			case R.id.action_delete:
				// Removing by position shifts later bookmarks down one index; the list is then
				// stored the same way as on save.
				list.remove(selIdx);
				mApp.setSharedPreferences(Constant.SP_KEY_BOOKMARK, new Gson().toJson(list));
				setResult(RESULT_OK);
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
