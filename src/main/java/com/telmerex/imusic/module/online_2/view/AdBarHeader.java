/*
 * Shows a rotating banner of advertisement pictures in a gallery, with a row of dot indicators
 * along its bottom edge. A "setAdId" message creates the adapter and a main-looper handler that
 * moves the selection forward every 3 seconds. It then requests the ad list for that catalog id.
 * The response fills advertiseList and advertisePics, with each ad starting at the default picture
 * path, adds one indicator per ad and starts picture downloads. As each download finishes, its
 * path replaces the default and the adapter redraws through getAdPicBitmap. Pause and resume
 * messages toggle isActive, and tapping an ad opens its link or hands its param JSON to the
 * resource viewer.
 */
package com.telmerex.imusic.module.online_2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.telmerex.imusic.net.handler.CacheHandler;
import com.telmerex.imusic.service.ResManager;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.imusic.CmdGetAdvertiseList;
import com.telmerex.net.imusic.element.Advertise;
import com.telmerex.util.HttpDownloader;
import com.telmerex.util.JSONUtil;
import com.zenteza.crbtcool.ui.WebFragment;
import com.zenteza.crbtcool.ui.skin.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdBarHeader extends ViewModule {
	public static final String TAG = "AdHorizontalScroll";
	private RelativeLayout ctv;
	private MyGallery gallery;
	private ImageAdapter adapter;
	private Handler adScrollHandler;
	/**
	 * Read by the rotation handler on each tick; "activityOnPause" clears it and
	 * "activityOnResume" sets it again.
	 */
	private boolean isActive = true; // acitivity是否处于激活状态.

	private List<Advertise> advertiseList = new ArrayList<Advertise>(); // 广告列表
	/**
	 * Path of each ad's picture. It holds the bundled default asset path until a download
	 * finishes, and getAdPicBitmap tells the two apart by the "imusic__1" prefix.
	 */
	private Map<Advertise, String> advertisePics = new HashMap<Advertise, String>();
	private String mUrl = null;

	/**
	 * Builds a container that shows the default picture as background, with a gallery filling it
	 * and a 13dp bottom bar. The bar holds a weighted spacer followed by the indicator row, padded
	 * 6dp from the right.
	 */
	protected View getView() {
		ctv = new RelativeLayout(context);
        ctv.setBackgroundDrawable(getResManager().getDrawable("imusic__1/online_ad_default.png"));
		gallery = new MyGallery(context);
		ctv.addView(gallery);
		gallery.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
		gallery.getLayoutParams().height = LinearLayout.LayoutParams.FILL_PARENT;
		gallery.setFocusable(true);
		gallery.setFocusableInTouchMode(true);
		gallery.setDrawingCacheBackgroundColor(Color.RED);
		gallery.setFadingEdgeLength(0);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each selection change, whether from a swipe or from the rotation, restarts the
				// 3-second timer, so the next automatic step comes 3 s after the latest change.
				// The handler stays null until "setAdId" arrives.
				if (adScrollHandler != null) {
					adScrollHandler.removeMessages(0);
					adScrollHandler.sendEmptyMessageDelayed(0, 3000);
				}
				// Indicators exist only after the ad list arrives; when there are fewer than
				// position+1 of them, none change. For example, position 2 with 3 indicators marks
				// only the third one selected.
				if (pagerIndicators.getChildCount() > position) {
					for (int i = 0; i < pagerIndicators.getChildCount(); i++) {
						if (i == position) {
							pagerIndicators.getChildAt(i).setSelected(true);
						} else {
							pagerIndicators.getChildAt(i).setSelected(false);
						}
					}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		LinearLayout barLayout = new LinearLayout(context);
		barLayout.setOrientation(LinearLayout.HORIZONTAL);
		ctv.addView(barLayout);
		barLayout.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) barLayout
				.getLayoutParams();
		barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		barParams.height = ViewHelper.dip2px(context, 13);
		barParams.width = LinearLayout.LayoutParams.FILL_PARENT;
		barLayout.setPadding(0, 0, ViewHelper.dip2px(context, 6), 0);

		View spaceView = new View(context);
		barLayout.addView(spaceView);
		LinearLayout.LayoutParams spaceParams = (LinearLayout.LayoutParams) spaceView
				.getLayoutParams();
		// The spacer takes all the leftover width, which pushes the indicator row to the right end
		// of the bar.
		spaceParams.weight = 1;

		pagerIndicators = new LinearLayout(context);
		barLayout.addView(pagerIndicators);
		pagerIndicators.setOrientation(LinearLayout.HORIZONTAL);
		pagerIndicators.getLayoutParams().height = android.widget.LinearLayout.LayoutParams.FILL_PARENT;
		pagerIndicators.getLayoutParams().width = android.widget.LinearLayout.LayoutParams.WRAP_CONTENT;
		pagerIndicators.setGravity(Gravity.CENTER_VERTICAL);
		return ctv;
	}

	/**
	 * Holds one dot per ad in list order, so child index i matches gallery position i.
	 */
	LinearLayout pagerIndicators;

	@Override
	public JSONObject onMessageIn(final JSONObject msg) throws JSONException {
		String action = JSONUtil.getString(msg, "action", "");
		if ("setAdId".equals(action)) {
			// Each "setAdId" builds a new adapter and a new handler, and posts that handler's
			// first delayed tick.
			adapter = new ImageAdapter(context);
			gallery.setAdapter(adapter);
			adScrollHandler = new Handler(context.getMainLooper()) {
				public void handleMessage(Message msg) {
					// A closed screen ends the rotation, so the handler lets the gallery go.
					if (((Activity) context).isFinishing()) {
						return;
					}
					if (isActive) {
						// The gallery only advances while its left edge, in window coordinates,
						// lies between 0 and the configured "screenWidth". If that config is
						// absent it defaults to 0, so only an x of exactly 0 passes.
						int point[] = new int[2];
						gallery.getLocationInWindow(point);
						if (point[0] >= 0
								&& point[0] <= NetConfig.getIntConfig("screenWidth", 0)) {
							// Wraps around at the end: with 3 ads, position 2 moves to 0.
							int currentSelect = gallery.getSelectedItemPosition();
							currentSelect = currentSelect + 1;
							if (currentSelect >= gallery.getCount()) {
								currentSelect = 0;
							}
							gallery.setSelection(currentSelect, true);
						}
					}
					// The handler reschedules itself even when paused or off screen, so rotation
					// picks up again once isActive is set.
					adScrollHandler.sendEmptyMessageDelayed(0, 3000);
				}
			};
			adScrollHandler.sendEmptyMessageDelayed(0, 3000);

			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// An ad whose entry is 1 and has an href opens that page. In any other case its
				// param is parsed as JSON, and an empty or unparsable param sends an empty object
				// to ResManager.showResource.
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					if (advertiseList.size() < i) {
						return;
					} else {
						Advertise advertise = adapter.getItem(i);
						if (advertise != null) {
							if (advertise.entry == 1 && !TextUtils.isEmpty(advertise.href)) {	//浏览文章
								WebFragment.show(context, advertise.resName, advertise.href);
							} else { // 其它情况
								JSONObject jsonMsg = null;
								try {
									if(!TextUtils.isEmpty(advertise.param))
									jsonMsg = new JSONObject(advertise.param);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if(jsonMsg == null) {
									jsonMsg = new JSONObject();
								}
								ResManager.showResource(context, jsonMsg);
							}
						}
					}
				}
			});
			// A missing or non-positive adId sends no request, so the gallery stays empty over the
			// default background.
			int adId = JSONUtil.getInt(msg, "adId", 0);
			if (adId > 0) {
				CmdGetAdvertiseList cmdGetAdvertiseList = new CmdGetAdvertiseList();
				cmdGetAdvertiseList.request.catalogId = adId;
				NetworkManager.getInstance().connector(context, cmdGetAdvertiseList,
						new CacheHandler(context) { // 请求广告列表，
							protected void networkEnd(Object cmdObj) {
								if (cmdObj instanceof CmdGetAdvertiseList) {
									CmdGetAdvertiseList advertiseCmd = (CmdGetAdvertiseList) cmdObj;
									List<Advertise> adList = advertiseCmd.response.result;
									// A null result keeps the current list and indicators as they
									// are.
									if (adList == null) {
										return;
									}
									// Clearing first means a later response replaces the old ads
									// instead of adding to them. The indicators are rebuilt in the
									// same loop so their count stays equal to the list size.
									advertiseList.clear();
									pagerIndicators.removeAllViews();
									for (Advertise advertise : adList) { // 下载广告队列里面的图片
										advertiseList.add(advertise);
										advertisePics.put(advertise, "imusic__1/online_ad_default.png");
										View indicator = new View(context);
										pagerIndicators.addView(indicator);
										SkinManager.getInstance().setStyle(indicator,
												"BAR_INDICATOR");

										LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams) indicator
												.getLayoutParams();
										indicatorParams.width = ViewHelper.dip2px(context, 4);
										indicatorParams.height = ViewHelper.dip2px(context, 4);
										int padding = ViewHelper.dip2px(context, 5);
										indicatorParams.setMargins(0, 0, padding, 0);
										// Once any ad arrives, the default background is removed
										// and the gallery items cover the area.
										ctv.setBackgroundColor(Color.TRANSPARENT);
										// An ad with no resPic keeps the default picture path.
										if (!TextUtils.isEmpty(advertise.resPic)) {
											HttpDownloader.asyncDownWithExtraCache(context,
													advertise.resPic, new PicDownloaderHandler(
															context, advertise)); // 下载广告图片
										}
									}
									adapter.notifyDataSetChanged();
								}
							}
						});
			}
		} else if ("activityOnPause".equals(action)) {
			isActive = false;
		} else if ("activityOnResume".equals(action)) {
			isActive = true;
		}
		return null;
	}

	public void onLoadViewFinished() {

	}

	/**
	 * Reads the outer advertiseList directly, so count and items follow the list after
	 * notifyDataSetChanged.
	 */
	class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return advertiseList.size();
		}

		public Advertise getItem(int position) {
			return advertiseList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a fresh item on every call without reusing convertView, so each redraw decodes
		 * the picture again. The drawable is null until the container has been laid out.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Advertise advertise = getItem(position);
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(new Gallery.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			ImageView i = new ImageView(mContext);
			linearLayout.addView(i);
			i.setImageDrawable(getAdPicBitmap(advertise));
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			return linearLayout;
		}
	}

	private class MyGallery extends Gallery {
		Scroller scroller;

		public MyGallery(Context context) {
			super(context);
			scroller = new Scroller(AdBarHeader.this.context);
		}

		public MyGallery(Context context, AttributeSet attrs) {
			super(context, attrs);
			scroller = new Scroller(AdBarHeader.this.context);
		}

		public MyGallery(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			scroller = new Scroller(AdBarHeader.this.context);
		}

		public void setSelectionWithAnim(int position) {
			scroller.startScroll(this.getScrollX(), this.getScrollY(), position * 540
					- this.getScrollX(), this.getScrollY());
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
		}

		@Override
		public void setSelection(int position, boolean animate) {
			super.setSelection(position, animate);
		}

		/**
		 * After drawing, the gallery is moved to the scroller's current x offset, with y held at
		 * 0.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			scroller.computeScrollOffset();
			this.scrollTo(scroller.getCurrX(), 0);
		}
	}

	/**
	 * Ties one picture download to its ad, so the finished file path is stored under that ad.
	 */
	private class PicDownloaderHandler extends HttpDownloader.DownFileListener {
		private Advertise mAdvertise;

		public PicDownloaderHandler(Context context, Advertise advertise) {
			super(context);
			mAdvertise = advertise;
		}

		protected boolean onProgress(String url, long totalSize, long currentLen) {
			return false;
		}

		/**
		 * An empty savePath leaves the default picture. A real path replaces it, and the refresh
		 * redraws the gallery items with the new file.
		 */
		protected void onFinished(String url, String savePath) {
			if (!TextUtils.isEmpty(savePath)) {
				advertisePics.put(mAdvertise, savePath); // Advertise 图片缓存路径

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

		protected void onError(String url, String savePath) {

		}
	}

	/**
	 * Returns null for a null ad, before the container has a width, or for an empty path. A path
	 * with the "imusic__1" prefix gives the bundled default, and any other path is decoded from
	 * file and fitted to the container.
	 */
	private Drawable getAdPicBitmap(Advertise advertise) {
		Drawable drawable = null;
		if (advertise == null) {
			return null;
		} else if (ctv == null || ctv.getWidth() <= 0) {
			return drawable;
		}
		String filePath = advertisePics.get(advertise); // 获取已经下载的 Advertise 图片缓存路径
		if (filePath == null || filePath.length() == 0) {
			return null;
		} else if (filePath.startsWith("imusic__1")) {
			drawable = getResManager().getDrawable("imusic__1/online_ad_default.png");
		} else {
			Bitmap mapData = BitmapFactory.decodeFile(filePath); // 将广告图片流进行装换
			if (mapData != null && mapData.getWidth() > 0) {
				Bitmap newBitmap = Bitmap.createBitmap(ctv.getWidth(), ctv.getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas cvs = new Canvas(newBitmap);

				// The picture is scaled to the container width and centred vertically. For a
				// 720x300 container and a 480x240 file, scale is 1.5, the scaled height is 360 and
				// tran is -30, so 30 px are cut from the top and bottom. A file that fails to
				// decode gives null.
				float scale = (float) (ctv.getWidth()) / mapData.getWidth();
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				int tran = (int) ((ctv.getHeight() - mapData.getHeight() * scale) * 0.5);
				Log.d("//", "////.... tran:" + tran + " ctv.getHeight:" + ctv.getHeight()
						+ " bitmap.getHeight():" + mapData.getHeight() + " bitmap.getHeight()*scale:"
						+ (mapData.getHeight() * scale));
				matrix.postTranslate(0, tran);
				cvs.drawBitmap(mapData, matrix, null);
				// Only the scaled copy is kept; the decoded source is released once it has been
				// drawn.
				mapData.recycle();
				drawable = new BitmapDrawable(context.getResources(), newBitmap);
			}

		}
		return drawable;
	}

	@Override
	public String getName() {
		return "com.telmerex.imusic.module.online_2.view.AdBarHeader";
	}

	@Override
	public String getVersion() {
		return "0";
	}

}
