/*
 * Records the user singing or humming and looks the recording up with a voice search command, then
 * opens the search result plugin for the recognised keyword. Playback is paused when recording
 * starts. When recording finishes, the file is uploaded as a CmdVoiceSearch whose voiceType comes
 * from mSearchType, which a "setSearchType" message can change. A recognised key is sent to
 * SearchResultPlugin as a "search" message, the same shape SearchResultList.onMessageIn reads; an
 * empty key, a missing file or a network error each give a toast instead.
 */
package com.telmerex.imusic.module.online_2.view.search;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.module.online_2.color.Colors;
import com.telmerex.module.ModuleManager;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.music.service.MusicPlayerServiceManager;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdVoiceSearch;
import com.telmerex.util.JSONUtil;
import com.telmerex.view.VoiceRecordContainerView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音哼唱识别
 */
public class VoiceHummingSearch extends ViewModule {
	private String notification = "• 来唱歌哼歌吧!    <br>" + "• 需要你哼唱10秒钟  <br>" + "• 离屏幕10厘米左右最佳";
	/**
	 * Default voice type 3; a "setSearchType" message replaces it, with 0 when its searchType is
	 * absent.
	 */
	private int mSearchType = 3;

	protected View getView() {
		// 整体视图
		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setGravity(Gravity.CENTER);
		// 顶部文字容器
		LinearLayout txtContainer = new LinearLayout(context);
		contentView.addView(txtContainer);
		txtContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
		txtContainer.setGravity(Gravity.CENTER);
		// 合成顶部文字
		TextView txtNotification = new TextView(context);
		registryView("txtNotification", txtNotification);
		txtContainer.addView(txtNotification);
		txtNotification.setSingleLine(false);
		txtNotification.setTextSize(17);
		txtNotification.setTextColor(Colors.TextColorNormal);
		txtNotification.setText(Html.fromHtml(notification));
		// 录音控件
		VoiceRecordContainerView voiceRecordContainerView = new VoiceRecordContainerView(context);
		registryView("voiceRecordContainerView", voiceRecordContainerView);
		contentView.addView(voiceRecordContainerView);
		voiceRecordContainerView.getLayoutParams().width = ViewHelper.dip2px(context, 180);
		voiceRecordContainerView.getLayoutParams().height = ViewHelper.dip2px(context, 213);
		((LinearLayout.LayoutParams) voiceRecordContainerView.getLayoutParams()).topMargin = ViewHelper.dip2px(context,
				10);

		voiceRecordContainerView.setOnRecordVoiceListener(new VoiceRecordContainerView.OnRecordVoiceListener() {
			public void start() {
				// Pauses the music service so playback is not picked up in the recording.
				MusicPlayerServiceManager.pause();
			}

			public void onReset() {

			}

			public void finish(File recordFile) {
				// A null or missing file skips the upload and reports a recording failure.
				if (recordFile != null && recordFile.exists()) {
					voiceRecordContainerView.setStateMsg("正在识别语音,请稍等...");
					Log.d("//", "//// finished! record file:" + recordFile.toString() + " get voice raw data:"
							+ recordFile.length());
					CmdVoiceSearch cmdVoiceSearch = new CmdVoiceSearch();
					cmdVoiceSearch.request.voiceType = mSearchType;
					// Asks for the first page of up to 20 rows.
					cmdVoiceSearch.request.maxRows = 20;
					cmdVoiceSearch.request.pageNum = 1;
					cmdVoiceSearch.request.voiceData = recordFile;
					NetworkManager.getInstance().connector(context, cmdVoiceSearch, new QuietHandler(context) {
						protected void networkEnd(Object cmdObj) {
							// If a new recording began while the request was in flight, the
							// response is dropped so the recorder is not reset mid-recording.
							if (!voiceRecordContainerView.isRecording()) {
								voiceRecordContainerView.resetRecord();
								// The key is read from the command captured above, not from
								// cmdObj.
								String searchKey = cmdVoiceSearch.response.searchKey;
								if (!TextUtils.isEmpty(searchKey)) {
									JSONObject jsonParams = new JSONObject();
									JSONObject jsonMsg = new JSONObject();
									try {
										jsonParams.put("title", "搜索结果");
										jsonMsg.put("action", "search");
										// The results page always searches with type 0, whatever
										// mSearchType was.
										jsonMsg.put("searchType", 0);
										jsonMsg.put("searchKey", searchKey);
										jsonParams.put("msg", jsonMsg);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									ModuleManager.startPlugin(context,
											"com.telmerex.imusic.module.online_2.plugin.search.SearchResultPlugin",
											jsonParams.toString(), null);
								} else {
									Toast.makeText(context, "语音无法识别,请重试", Toast.LENGTH_SHORT).show();
								}

								// Restores the idle prompt whether or not a key was recognised.
								voiceRecordContainerView.setStateMsg("轻触开始");
							}
						}

						@Override
						public void onError(Object cmdObj) {
							// The base handler runs first; the recorder is reset and the toast
							// shown only when no new recording is under way.
							super.onError(cmdObj);
							if (!voiceRecordContainerView.isRecording()) {
								voiceRecordContainerView.resetRecord();
								Toast.makeText(context, "数据传输出错啦，请重试!", Toast.LENGTH_SHORT).show();
							}
						}
					});

				} else {
					Toast.makeText(context, "语音录入失败，请重试!", Toast.LENGTH_SHORT).show();
					Log.d("//", "//// finished! record file error");
				}
			}

			public void onError(int errorType, String errorMsg) {
				// Falls back to a generic failure message when the recorder gives none.
				if (TextUtils.isEmpty(errorMsg)) {
					errorMsg = "语音录入失败,请重试!";
				}
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			}

		});

		return contentView;
	}

	@Override
	public JSONObject onMessageIn(JSONObject msg) throws JSONException {
		String action = JSONUtil.getString(msg, "action", "");
		if (action.equals("setSearchType")) {
			mSearchType = JSONUtil.getInt(msg, "searchType", 0);
		}
		return null;
	}

	public void onLoadViewFinished() {

	}

	@Override
	public String getName() {
		return "com.telmerex.imusic.module.online_2.view.search.VoiceHummingSearch";
	}

	@Override
	public String getVersion() {
		return "0";
	}

}
