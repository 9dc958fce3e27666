/*
 * Shows one ring box in a detail screen. It builds its widgets in code, fills them from an
 * incoming JSON message, and offers two buttons: one previews the box's rings and one buys the
 * box. getView must run before onMessageIn, because updateUI writes into the widgets that getView
 * creates. onMessageIn stores the parsed fields in member state, and the two click listeners later
 * read that state. Until a message arrives, both listeners return without doing anything: preview
 * finds resList null, and purchase finds mJsonData null.
 */
package com.telmerex.imusic.module.online_2.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.model.PlayModel;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.RingBox;
import com.telmerex.util.HttpDownloader;
import com.telmerex.util.JSONUtil;
import com.telmerex.util.ServiceManager;
import com.telmerex.util.imusic.DataConverter;
import com.zenteza.crbtcool.ui.player.subPlayer.SubPlayer;
import com.zenteza.crbtcool.ui.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ViewModule whose fields carry state from onMessageIn to updateUI and to the click listeners.
 */
public class RingBoxInfo extends ViewModule {
    private LinearLayout mContentView;

    /**
     * Holds the last full message so that purchase can rebuild a RingBox from it and preview can
     * read resId, resType and colorRingId. It stays null until the first onMessageIn.
     */
    private JSONObject mJsonData = null;

    private TextView txtTitle;
    private TextView txtDesc;
    private TextView txtOtherDesc;
    private TextView txtNotifyTitle;
    private TextView txtNotify;

    private LinearLayout areaHeader;

    private Button btnPreListen;
    private Button btnPurchase;
    private LinearLayout areaButtons;

    private ImageView imgIcon;

    private View separator;

    private String strTitle = "";
    private String strDesc = "";
    /**
     * Stays null until onMessageIn. It is formatted into txtOtherDesc and copied onto every
     * PlayModel that preview builds.
     */
    private String price;
    /**
     * Stays false until a message with resType 33 arrives, so the purchase button does nothing
     * before then.
     */
    private boolean isRingbox = false;
    private int visitCount = 0;

    /**
     * Set only by onMessageIn. The preview listener treats null or empty as nothing to play.
     */
    private List<ResBase> resList;

    /**
     * strIconUrl is compared with strIconUrlOld so that updateUI downloads the icon again only
     * when the URL changes. Both start empty, so an update with no resPic starts no download.
     */
    private String strIconUrl = "";
    private String strIconUrlOld = "";
    private String strNotification = Language_switch.getString(20);

    /**
     * Each view is added to its parent before getLayoutParams is touched. addView gives the child
     * LinearLayout.LayoutParams, which the width, height, weight and margin writes and casts
     * depend on.
     */
    protected View getView() {
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);

        areaHeader = new LinearLayout(context);
        mContentView.addView(areaHeader);
        areaHeader.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
        areaHeader.setOrientation(LinearLayout.HORIZONTAL);

        imgIcon = new ImageView(context);
        areaHeader.addView(imgIcon);
        id2view.put("imgIcon", imgIcon);
        LinearLayout.LayoutParams lpImgIcon = (LinearLayout.LayoutParams) imgIcon.getLayoutParams();
        int margin = ViewHelper.dip2px(context, 8);
        // The icon gets an 8 dp margin on the left, top and right with none below, and is 93 dp
        // square.
        lpImgIcon.setMargins(margin, margin, margin, 0);
        lpImgIcon.width = ViewHelper.dip2px(context, 93);
        lpImgIcon.height = ViewHelper.dip2px(context, 93);

        //标题、信息
        LinearLayout infoArea = new LinearLayout(context);
        areaHeader.addView(infoArea);
        infoArea.setOrientation(LinearLayout.VERTICAL);
        infoArea.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
        infoArea.getLayoutParams().height = ViewHelper.dip2px(context, 96);
        ViewHelper.setMargin(infoArea, margin, margin, margin, margin);

        LinearLayout areaTitle = new LinearLayout(context);
        infoArea.addView(areaTitle);
        // Within areaTitle, txtTitle below is given weight 1 so it takes the spare width and
        // pushes the ring box icon to the right edge.
        areaTitle.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;

        txtTitle = new TextView(context);
        areaTitle.addView(txtTitle);
        id2view.put("txtTitle", txtTitle);
        txtTitle.setText(Language_switch.getString(12));
        ((LinearLayout.LayoutParams) txtTitle.getLayoutParams()).weight = 1;

        ImageView imgRingBoxIcon = new ImageView(context);
        areaTitle.addView(imgRingBoxIcon);
        imgRingBoxIcon.setImageDrawable(getResManager().getDrawable("imusic__1/ringbox_icon.png"));
        imgRingBoxIcon.getLayoutParams().width = ViewHelper.dip2px(context, 21);
        imgRingBoxIcon.getLayoutParams().height = ViewHelper.dip2px(context, 21);


        txtDesc = new TextView(context);
        infoArea.addView(txtDesc);
        id2view.put("txtDesc", txtDesc);
        txtDesc.setText(Language_switch.getString(13));
        // Within the fixed 96 dp infoArea, weight 1 lets txtDesc fill the height left over after
        // the title row and the one-line txtOtherDesc.
        txtDesc.setMaxLines(2);
        ((LinearLayout.LayoutParams) txtDesc.getLayoutParams()).weight = 1;

        txtOtherDesc = new TextView(context);
        infoArea.addView(txtOtherDesc);
        id2view.put("txtOtherDesc", txtOtherDesc);
        txtOtherDesc.setTextSize(15);
        txtOtherDesc.setText(Language_switch.getString(21));
        txtOtherDesc.setMaxLines(1);

        //下载提醒
        txtNotifyTitle = new TextView(context);
        mContentView.addView(txtNotifyTitle);
        txtNotifyTitle.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
        txtNotifyTitle.setText(Language_switch.getString(22));
        int padding = ViewHelper.dip2px(context, 8);
        txtNotifyTitle.setPadding(padding, padding, padding, 0);

        txtNotify = new TextView(context);
        mContentView.addView(txtNotify);
        txtNotify.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
        // strNotification was read once when the field was initialised, so this text is set once
        // when the view is built.
        txtNotify.setText(strNotification);
        txtNotify.setPadding(padding, 0, padding, padding);

        areaButtons = new LinearLayout(context);
        mContentView.addView(areaButtons);
        areaButtons.setOrientation(LinearLayout.HORIZONTAL);
        areaButtons.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
        areaButtons.getLayoutParams().height = ViewHelper.dip2px(context, 35);

        View divide = new View(context);
        areaButtons.addView(divide);
        ((LinearLayout.LayoutParams) divide.getLayoutParams()).weight = 1;

        btnPreListen = new Button(context);
        areaButtons.addView(btnPreListen);
        btnPreListen.setText(Language_switch.getString(23));
        btnPreListen.setPadding(0, 0, 0, 0);
        btnPreListen.getLayoutParams().width = ViewHelper.dip2px(context, 60);
        btnPreListen.getLayoutParams().height = ViewHelper.dip2px(context, 26);
        btnPreListen.setTextSize(15);
        btnPreListen.setOnClickListener(btnPreListenOnClick);

        divide = new View(context);
        areaButtons.addView(divide);
        ((LinearLayout.LayoutParams) divide.getLayoutParams()).weight = 1;

        btnPurchase = new Button(context);
        btnPurchase.setOnClickListener(btnPurchaseOnClick);
        areaButtons.addView(btnPurchase);
        btnPurchase.setText(Language_switch.getString(24));
        btnPurchase.setPadding(0, 0, 0, 0);
        btnPurchase.getLayoutParams().width = ViewHelper.dip2px(context, 60);
        btnPurchase.getLayoutParams().height = ViewHelper.dip2px(context, 26);
        btnPurchase.setTextSize(15);

        divide = new View(context);
        areaButtons.addView(divide);
        ((LinearLayout.LayoutParams) divide.getLayoutParams()).weight = 1;

        separator = new View(context);
        mContentView.addView(separator);
        separator.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
        separator.getLayoutParams().height = ViewHelper.dip2px(context, 1);

        LinearLayout areaListTitle = new LinearLayout(context);
        mContentView.addView(areaListTitle);
        areaListTitle.setOrientation(LinearLayout.HORIZONTAL);
        areaListTitle.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
        areaListTitle.setGravity(Gravity.CENTER_VERTICAL);

        ImageView imgColorRingIcon = new ImageView(context);
        areaListTitle.addView(imgColorRingIcon);
        imgColorRingIcon.setImageDrawable(getResManager().getDrawable("imusic__1/ringbox_icon2.png"));
        imgColorRingIcon.getLayoutParams().width = ViewHelper.dip2px(context, 21);
        imgColorRingIcon.getLayoutParams().height = ViewHelper.dip2px(context, 21);
        ((LinearLayout.LayoutParams) imgColorRingIcon.getLayoutParams()).leftMargin = padding;

        TextView txtListTitle = new TextView(context);
        areaListTitle.addView(txtListTitle);
        txtListTitle.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
        txtListTitle.setText(Language_switch.getString(25));
        txtListTitle.setTextColor(Color.argb(255, 255, 125, 19));
        txtListTitle.setTextSize(16);
        txtListTitle.setPadding(padding, padding, padding, padding);

        // Called last because onSkinChanged styles views that are created above, and it would fail
        // if they did not exist yet.
        onSkinChanged();
        return mContentView;
    }

    @Override
    public JSONObject onMessageIn(JSONObject msg) throws JSONException {
        mJsonData = msg;
        // Any missing key falls back to a default: string 14 for title, description and price, an
        // empty string for the picture, and 0 for visitCount and resType.
        strTitle = JSONUtil.getString(msg, "resName", Language_switch.getString(14));
        strDesc = JSONUtil.getString(msg, "resDesc", Language_switch.getString(14));
        strIconUrl = JSONUtil.getString(msg, "resPic", "");
        visitCount = JSONUtil.getInt(msg, "visitCount", 0);
        price = JSONUtil.getString(msg, "price", Language_switch.getString(14));
        // resType 33 marks a ring box, the only type that can be purchased here
        isRingbox = JSONUtil.getInt(msg,"resType",0) == 33;
        JSONArray jsonRings = JSONUtil.getJSONArray(msg, "colorRingList");
        // The rings come from the colorRingList array, and the preview button plays these entries.
        resList = ResBase.getResListFormJSONArray(jsonRings);
        Log.d("//", "//// resList,onMessageIn resList.size():" + resList.size());
        sendMsgHasGetModuleData(1);
        updateUI();
        return null;
    }

    /**
     * Copies the fields parsed by onMessageIn into the widgets. It must run after getView has
     * created them.
     */
    public void updateUI() {
        txtTitle.setText(strTitle);
        txtDesc.setText(strDesc);
        txtOtherDesc.setText(getOtherDesc(visitCount, price));
        // 默认图标
        if (imgIcon.getDrawable() == null) {
            imgIcon.setImageDrawable(getResManager().getDrawable("imusic__1/catalog_icon_default.png"));
        }
        // Example: the first message has resPic "a", which differs from "", so the placeholder is
        // shown, a download starts and strIconUrlOld becomes "a". A second message with "a"
        // changes nothing. A third with "" shows the placeholder, starts no download and resets
        // strIconUrlOld to "".
        if (!strIconUrl.equals(strIconUrlOld)) {
            imgIcon.setImageDrawable(getResManager().getDrawable("imusic__1/catalog_icon_default.png"));

            if (!TextUtils.isEmpty(strIconUrl))
                HttpDownloader.asyncDownWithExtraCache(context, strIconUrl, new HttpDownloader.DownFileListener(context) {
                    protected boolean onProgress(String url, long max, long progress) {
                        return false;
                    }

                    protected void onFinished(String url, String filePath) {
                        // If the file cannot be decoded, bm is null and the placeholder stays.
                        // onError also leaves the placeholder in place.
                        Bitmap bm = BitmapFactory.decodeFile(filePath);
                        if (bm != null && bm.getWidth() >= 0) {
                            imgIcon.setImageBitmap(bm);
                        }
                    }

                    protected void onError(String url, String filePath) {
                    }
                });
            strIconUrlOld = strIconUrl;
        }
    }

    private String getOtherDesc(int visitCount, String price) {
        // String 26 is the format pattern. visitCount fills its first argument and price its
        // second, so visitCount 120 with price "2" supplies the arguments 120 and "2".
        return String.format(Language_switch.getString(26), visitCount, price);
    }

    @Override
    public void onSkinChanged() {
        // The parent class handles its own skin work first. The calls below then style this
        // module's widgets, so they need getView to have run.
        super.onSkinChanged();
        // The order matters when one view gets several styles. txtNotify and txtNotifyTitle get
        // their text styles first and LIST_HEADER after.
        SkinManager.getInstance().setStyle(txtTitle, "LIST_ITEM_TITLE_2");
        SkinManager.getInstance().setStyle(txtDesc, "LIST_ITEM_DESC_2");
        SkinManager.getInstance().setStyle(areaHeader, "LIST_HEADER");
        SkinManager.getInstance().setStyle(txtNotify, "TEXT_1");
        SkinManager.getInstance().setStyle(txtNotifyTitle, "TEXT_2");
        SkinManager.getInstance().setStyle(txtNotify, "LIST_HEADER");
        SkinManager.getInstance().setStyle(txtNotifyTitle, "LIST_HEADER");
        SkinManager.getInstance().setStyle(areaButtons, "LIST_HEADER");
        SkinManager.getInstance().setStyle(txtOtherDesc, "TEXT_NOTIFICATION");
        SkinManager.getInstance().setStyle(btnPreListen, "BUTTON_EMBED");
        SkinManager.getInstance().setStyle(btnPurchase, "BUTTON_EMBED");
        SkinManager.getInstance().setStyle(separator, "LIST_ITEM_SEPARATOR");
    }

    public void onLoadViewFinished() {
    }

    @Override
    public String getName() {
        // Returns a fixed string literal, so moving or renaming the class does not change the
        // value.
        return "com.telmerex.imusic.module.online_2.view.RingBoxInfo";
    }

    @Override
    public String getVersion() {
        return "0";
    }

    //预听按钮监听
    private View.OnClickListener btnPreListenOnClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Log.d("//","//// resList,btnPreListenerOnClick resList.size():"+(resList == null ? 0 : resList.size()));
            if(resList == null || resList.size() <= 0){
                return;
            }
            List<PlayModel> playModels = new ArrayList<PlayModel>();
            for(ResBase res : resList){
                PlayModel playModel = null;
                if(res instanceof Ring){
                    playModel = DataConverter.RingToPlayModule((Ring)res,2,false);
                }
                else if(res instanceof ColorRing){
                    playModel = DataConverter.colorRingToPlayModule((ColorRing)res,2,false);
                }
                if(playModel != null){
                    playModel.price = price;
                    playModels.add(playModel);
                }
            }
            if(playModels.size() > 0){
                playModels.get(0).isPlaying = true;
                // resId, resType and colorRingId are read from the stored message, with defaults
                // of 0, 0 and "" when a key is absent.
                SubPlayer.playRingBox(context, playModels,strTitle,
                        JSONUtil.getLong(mJsonData,"resId",0L),JSONUtil.getInt(mJsonData,"resType",0),JSONUtil.getString(mJsonData, "colorRingId", ""),true);
            }
        }
    };
    //购买按钮监听
    private View.OnClickListener btnPurchaseOnClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(mJsonData == null || !isRingbox){
                return;
            }
            RingBox ringbox = new RingBox();
            ringbox.fromJSON(mJsonData);

            PlayModel playModel = new PlayModel();
            playModel.resID = ringbox.resId;
            playModel.type = ringbox.resType;
            playModel.musicName = ringbox.resName;
            playModel.musicType = 2;
            playModel.isPlaying = false;
            // purchaseCRBT needs an Activity. When the module's context is not one, the click ends
            // here without buying.
            if(context instanceof Activity){
                ServiceManager.getInstance().purchaseCRBT((Activity) context, playModel);
            }
        }
    };

}
