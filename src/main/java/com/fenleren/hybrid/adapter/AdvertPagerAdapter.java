/*
 * Pager adapter that builds one page per AdvertDto from the given row layout. instantiateItem
 * inflates the page, starts its image download, makes a tap open the ad's linkUrl with ACTION_VIEW
 * and adds the page to the container; that page view is also the key object, so isViewFromObject
 * compares by identity and destroyItem removes the same view. Images are downloaded on
 * BaseApplication.LOG_THREAD_POOL with one shared OkHttpClient and set back on the UI thread
 * through the ImageView's post.
 */
package com.fenleren.hybrid.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenleren.hybrid.R;
import com.fenleren.hybrid.com.BaseApplication;
import com.fenleren.hybrid.dto.AdvertDto;
import com.fenleren.hybrid.util.Log;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Ad pages: each inflates the given row layout, shows the ad's image from imgUrl and opens
 * linkUrl when tapped.
 */
public class AdvertPagerAdapter extends PagerAdapter {

	/**
	 * One OkHttpClient for every page and adapter, so its connection pool and threads are shared
	 * rather than created per image.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient();

	private Context mContext;
	private int mRowLayout;
	/**
	 * Kept as passed, not copied; getCount reads its size each time, so changes the caller makes
	 * to the list show through.
	 */
	private List<AdvertDto> mList;

	public AdvertPagerAdapter(Context context, int rowLayout, List<AdvertDto> list) {
		mContext = context;
		mRowLayout = rowLayout;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final AdvertDto dto = mList.get(position);

		// Not attached here because the page is added to the container explicitly below, as the
		// pager expects from instantiateItem.
		View page = LayoutInflater.from(mContext).inflate(mRowLayout, container, false);
		// The row layout must contain an ImageView with id ivAd; the download starts at once and
		// finishes later, off the UI thread.
		loadImage(page.findViewById(R.id.ivAd), dto.getImgUrl());

		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link is parsed at tap time, so a null or bad linkUrl only shows up when the
				// page is tapped.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dto.getLinkUrl())));
			}
		});

		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Fetches the image on the app's thread pool and sets it on the UI thread.
	 */
	private void loadImage(final ImageView imageView, final String url) {
		BaseApplication.LOG_THREAD_POOL.execute(new Runnable() {
			@Override
			public void run() {
				// try-with-resources closes the response and its body once the bytes are decoded,
				// including when decoding throws.
				try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
					// decodeStream returns null for bytes that are not an image; the null is then
					// set, leaving the page without a picture.
					final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
					// Views may only be touched on the UI thread, so the bitmap is handed over
					// through post.
					imageView.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// Any failure, from the network or decoding, is only logged; the page keeps
					// its empty image.
					Log.e("AdvertPagerAdapter", "loadImage : " + e.getMessage());
				}
			}
		});
	}
}
