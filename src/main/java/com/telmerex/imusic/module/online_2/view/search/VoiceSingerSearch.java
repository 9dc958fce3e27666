/*
 * Builds a voice search screen: a hint text above a record widget, whose listener pauses music
 * when recording starts and, when it finishes, uploads the recorded file as a voice search
 * request. The request carries mSearchType, which incoming "setSearchType" messages can change
 * between recordings. A non-empty recognised search key opens the search result plugin with a JSON
 * message; an empty key, a failed upload or a failed recording shows a toast instead.
 */
package com.telmerex.imusic.module.online_2.view.search;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class VoiceSingerSearch extends ViewModule{

	/**
	 * HTML text: the <br> tags become line breaks when passed through Html.fromHtml in getView.
	 */
	private String notification = "• 请说出歌手名,如张学友! <br>• 请尽量用普通话  <br>• 离屏幕10厘米左右最佳";

	/**
	 * Copied into every voice request as its voiceType; starts at 1 and becomes 0 if a
	 * setSearchType message lacks the searchType key.
	 */
	private int mSearchType = 1;
	
	@Override
	protected View getView() {
		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setGravity(Gravity.CENTER);

		LinearLayout txtContainer = new LinearLayout(context);
		// The container is added before its layout params are read, because addView gives it
		// default params; getLayoutParams would otherwise be null here.
		contentView.addView(txtContainer);
		txtContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		txtContainer.setGravity(Gravity.CENTER);

		final TextView txtNotification = new TextView(context);
		registryView("txtNotification", txtNotification);
		txtContainer.addView(txtNotification);
		txtNotification.setSingleLine(false);
		txtNotification.setTextSize(17);
		txtNotification.setTextColor(Colors.TextColorNormal);
		txtNotification.setText(Html.fromHtml(notification));

		final VoiceRecordContainerView voiceRecordContainerView = new VoiceRecordContainerView(context);
		registryView("voiceRecordContainerView", voiceRecordContainerView);
		contentView.addView(voiceRecordContainerView);
		voiceRecordContainerView.getLayoutParams().width = ViewHelper.dip2px(context, 180);
		voiceRecordContainerView.getLayoutParams().height = ViewHelper.dip2px(context, 213);
		((LinearLayout.LayoutParams)voiceRecordContainerView.getLayoutParams()).topMargin = ViewHelper.dip2px(context, 10);
		voiceRecordContainerView.setOnRecordVoiceListener(new VoiceRecordContainerView.OnRecordVoiceListener() {

			@Override
			public void start() {
				//暂停音乐播放
				MusicPlayerServiceManager.pause();
			}

			@Override
			public void finish(File recordFile) {
				// Only an existing file is uploaded; a null or missing file goes to the failure
				// toast in the else branch.
				if(recordFile != null && recordFile.exists()){
					voiceRecordContainerView.setStateMsg("正在识别语音,请稍等...");
					Log.d("//", "//// finished! record file:" + recordFile.toString() + " get voice raw data:" + recordFile.length());
					final CmdVoiceSearch cmdVoiceSearch = new CmdVoiceSearch();
					cmdVoiceSearch.request.voiceType = mSearchType;
					cmdVoiceSearch.request.maxRows = 20;
					cmdVoiceSearch.request.pageNum = 1;
					cmdVoiceSearch.request.voiceData = recordFile;
					// The request runs asynchronously, and its result arrives in the handler
					// callbacks below.
					NetworkManager.getInstance().connector(context, cmdVoiceSearch, new QuietHandler(context){

						@Override
						public void onError(Object cmd) {
							super.onError(cmd);
							// If the user has already started a new recording, the failed result
							// is dropped so it does not reset the recording in progress.
							if(!voiceRecordContainerView.isRecording()){
								voiceRecordContainerView.resetRecord();
								Toast.makeText(context, "数据传输出错啦，请重试", Toast.LENGTH_SHORT).show();
							}
						}
						@Override
						protected void networkEnd(Object cmdObj) {
							// Same guard as in onError: a late response must not reset a recording
							// that is running.
							if(!voiceRecordContainerView.isRecording()){
								voiceRecordContainerView.resetRecord();
								String searchKey = cmdVoiceSearch.response.searchKey;
								if(!TextUtils.isEmpty(searchKey)){
									JSONObject jsonParams = new JSONObject();
									JSONObject jsonMsg = new JSONObject();
									try {
										jsonParams.put("title", "搜索结果");
										jsonMsg.put("action", "search");
										// The result message always uses searchType 0, whatever
										// mSearchType was sent with the voice request.
										jsonMsg.put("searchType", 0);
										jsonMsg.put("searchKey", searchKey);
										jsonParams.put("msg", jsonMsg);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// If a JSONException was caught, the plugin still starts, with
									// whatever fields were put before the failure.
									ModuleManager.startPlugin(context, "com.telmerex.imusic.module.online_2.plugin.search.SearchResultPlugin", jsonParams.toString(), null);
								}else{
									Toast.makeText(context, "不能识别的语音", Toast.LENGTH_SHORT).show();
								}
								// Restores the idle prompt after both the success and the
								// unrecognised-voice outcomes.
								voiceRecordContainerView.setStateMsg("轻触开始");
							}
						}

					});
				}else{
					Toast.makeText(context, "语音录入失败,请重试!", Toast.LENGTH_SHORT).show();
					Log.d("//", "//// finished! record file error");
				}
			}

			@Override
			public void onError(int errorType, String errorMsg) {
				// An empty or null recorder message falls back to a generic failure text, so the
				// toast is never blank.
				if(TextUtils.isEmpty(errorMsg)){
					errorMsg = "语音录入失败,请重试!";
				}
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onReset() {
			}
		});
		return contentView;
	}

	@Override
	public void onLoadViewFinished() {
	}

	@Override
	public JSONObject onMessageIn(JSONObject msg) throws JSONException {
		String action = JSONUtil.getString(msg, "action", "");
		// Any other action is ignored, and the method returns null for every message.
		if(action.equals("setSearchType")){
			mSearchType = JSONUtil.getInt(msg, "searchType", 0);
		}
		return null;
	}

	@Override
	public String getName() {
		// Returns the fully qualified class name as the module name.
		return "com.telmerex.imusic.module.online_2.view.search.VoiceSingerSearch";
	}

	@Override
	public String getVersion() {
		return "0";
	}
}
