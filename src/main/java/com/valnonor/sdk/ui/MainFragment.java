/*
 * Shows the SDK's main user panel inside a host activity. It inflates a layout whose view ids are
 * looked up by name, wires the click handlers, then loads the panel's data once in the background
 * and fills the views when the data returns. Clicks go through one onClick that compares view ids:
 * it opens web pages in FloatWebActivity, expands or collapses three text blocks, opens a side
 * drawer, launches another app or opens a web page, or logs out. A separate dialog flow submits
 * real-name verification. The news list is drawn by an inner adapter that reads the same list the
 * loader fills.
 */
package com.valnonor.sdk.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.GongLueResult;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.floatwindow.FloatViewImpl;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.floatwindow.FloatWindowManager;
import com.valnonor.sdk.util.SdkApiClient;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Md5Util;
import com.valnonor.sdk.util.Util;
import com.valnonor.sdk.view.IdentifyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; init finds every child through it, so init must run
     * after inflation.
     */
    private View view;

    private RelativeLayout valnonor_mainfragment_re1;
    private ListView activity_list;
    private ListAdapter adapter;
    private ImageView fuli_jiantou, vip_jiantou;
    private TextView main_fuli_button, main_vip_button, text_vip, fuli_text;
    /**
     * Rows for the activity list. The adapter reads this list directly, and the loader appends to
     * it and then notifies the adapter.
     */
    private List<MainfragmentResult.CBean.NewsBean> Listdatas = new ArrayList<>();

    /**
     * Static, so all instances share one reference and the most recent init overwrites it; the
     * gonglue-more click opens it.
     */
    public static DrawerLayout mainfragment_sidebar;
    private RelativeLayout valnonor_mainfragment_re2;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private TextView switch_text;
    private FloatDetailed floatDetailed = (FloatDetailed) getContext();
    /**
     * Expanded state of the three collapsible text blocks; each flag is flipped only by its own
     * button in onClick.
     */
    private boolean fanliopen = false, fuliopen = false, vipopen = false;
    /**
     * Last successful main-data response. It stays null until the loader succeeds, and the
     * activity-banner click checks it before reading it.
     */
    private MainfragmentResult datas;
    private TextView main_user, main_gold, main_ttb;
    private ImageView main_coin;
    private ImageView main_renzheng;
    private TextView main_fanli, main_text1, main_text2, main_text3, main_djq;
    private TextView main_fanli_button;
    private ImageView main_jiantou;
    private TextView main_gonglue1, main_gonglue2, main_gonglue3;
    private TextView main_gonglue_more;
    private List<GongLueResult.ListsBean> gongluedata;
    private RelativeLayout mian_re_huodong;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and all ids are resolved by name at run time through MResource, so the layout
        // must define every name that init asks for.
        view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_main"), container, false);
        // init must come before getMainDatas, because the loader's callback writes into the views
        // that init looks up.
        init();
        getMainDatas();
        return view;
    }

    public void init() {
        valnonor_mainfragment_re1 = view.findViewById(MResource.getIdByName(getActivity(), "id", "valnonor_mainfragment_re1"));
        valnonor_mainfragment_re1.setOnClickListener(this);
        activity_list = view.findViewById(MResource.getIdByName(getActivity(), "id", "activity_list"));
        adapter = new ListAdapter();
        activity_list.setAdapter(adapter);
        // Position i indexes Listdatas directly, the same list getItem reads, so a row opens the
        // link of the item it shows.
        activity_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent_view = new Intent(getActivity(), FloatWebActivity.class);
                intent_view.putExtra("url", Listdatas.get(i).getOpenurl());
                intent_view.putExtra("title", "活动");
                intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent_view);
            }
        });
        fuli_jiantou = view.findViewById(MResource.getIdByName(getActivity(), "id", "fuli_jiantou"));
        vip_jiantou = view.findViewById(MResource.getIdByName(getActivity(), "id", "vip_jiantou"));
        main_fuli_button = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_fuli_button"));
        main_vip_button = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_vip_button"));
        main_fuli_button.setOnClickListener(this);
        main_vip_button.setOnClickListener(this);
        text_vip = view.findViewById(MResource.getIdByName(getActivity(), "id", "text_vip"));
        fuli_text = view.findViewById(MResource.getIdByName(getActivity(), "id", "fuli_text"));
        switch_text = view.findViewById(MResource.getIdByName(getActivity(), "id", "switch_text"));
        switch_text.setOnClickListener(this);

        main_text1 = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_text1"));
        main_text2 = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_text2"));
        main_text3 = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_text3"));

        main_djq = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_djq"));

        mian_re_huodong = view.findViewById(MResource.getIdByName(getActivity(), "id", "mian_re_huodong"));
        mian_re_huodong.setOnClickListener(this);

        valnonor_mainfragment_re2 = view.findViewById(MResource.getIdByName(getActivity(), "id", "valnonor_mainfragment_re2"));
        mainfragment_sidebar = view.findViewById(MResource.getIdByName(getActivity(), "id", "mainfragment_sidebar"));
        // The drawer panel is sized from the screen: its height fills the screen and its width
        // leaves 120 px free. For example, a landscape width of 1920 px gives 1920/2-120 = 840 px,
        // and a portrait width of 1080 px gives 960 px. Any other orientation value leaves the
        // params untouched.
        ViewGroup.LayoutParams leftParams = valnonor_mainfragment_re2.getLayoutParams();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int orientation = getResources().getConfiguration().orientation; //获取屏幕方向
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            leftParams.height = height;
            leftParams.width = width / 2 - 120;
            valnonor_mainfragment_re2.setLayoutParams(leftParams);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            leftParams.height = height;
            leftParams.width = width - 120;
            valnonor_mainfragment_re2.setLayoutParams(leftParams);
        }
        // A scrim color of 0 is fully transparent, so the content behind the open drawer is not
        // dimmed.
        mainfragment_sidebar.setScrimColor(0);
        main_user = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_user"));
        main_coin = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_coin"));
        main_gold = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_gold"));
        main_ttb = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_ttb"));
        main_gold.setOnClickListener(this);
        main_ttb.setOnClickListener(this);


        main_fanli = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_fanli"));
        main_fanli_button = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_fanli_button"));
        main_fanli_button.setOnClickListener(this);
        main_jiantou = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_jiantou"));
        main_gonglue1 = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_gonglue1"));
        main_gonglue2 = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_gonglue2"));
        main_gonglue3 = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_gonglue3"));
        main_gonglue_more = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_gonglue_more"));
        main_gonglue_more.setOnClickListener(this);
        main_coin.setOnClickListener(this);

        main_renzheng = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_renzheng"));
        // Real-name verification opens IdentifyDialog, which cannot be dismissed by touching
        // outside it; it closes only through cancel or a successful submit.
        main_renzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IdentifyDialog registerDialog = new IdentifyDialog(getActivity());
                registerDialog.setCanceledOnTouchOutside(false);
                registerDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                registerDialog.setView(new EditText(getActivity()));
                registerDialog.show();
                // The timer fires once after 200 ms to ask the dialog for the keyboard, then
                // cancels itself so its thread ends.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        registerDialog.showKeyboard();
                        timer.cancel();
                    }
                }, 200);
                registerDialog.setClicklistener(new IdentifyDialog.ClickListenerInterface() {
                    @Override
                    public void doCancel() {
                        registerDialog.dismiss();
                    }

                    @Override
                    public void doBind(String realName, String idCard) {
                        // An empty name is reported before an empty ID number. The request is sent
                        // only when both are non-empty, so the dialog stays open on any validation
                        // failure.
                        if (realName.equals("")) {
                            Toast.makeText(getActivity(), "请填写真实姓名", Toast.LENGTH_LONG).show();
                        } else if (idCard.equals("")) {
                            Toast.makeText(getActivity(), "请填写身份证号", Toast.LENGTH_LONG).show();
                        } else {
                            new AsyncTask<Void, Void, ResultCode>() {
                                @Override
                                @SuppressLint("WrongThread")
                                protected ResultCode doInBackground(Void... voids) {
                                    // The request body uses short keys: i carries the username, r
                                    // the real name, g the game id and id the ID number.
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("i", ValnonorSDKAppService.userInfo.username);
                                        json.put("r", realName);
                                        json.put("g", ValnonorSDKAppService.gameid);
                                        json.put("id", idCard);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The network call runs on the background thread, and its
                                    // ResultCode is passed to onPostExecute on the UI thread.
                                    return SdkApiClient.getInstance(getActivity()).submitVerify(json.toString());

                                }

                                @Override
                                protected void onPostExecute(ResultCode resultCode) {
                                    super.onPostExecute(resultCode);
                                    // A null result ends the flow silently and leaves the dialog
                                    // open with no message.
                                    if (resultCode == null) {
                                        return;
                                    }
                                    // Code 1 means the submission was accepted: the server's
                                    // message is shown and the dialog closes. Any other code shows
                                    // the message and keeps the dialog open for another try.
                                    if (resultCode.code == 1) {
                                        Toast.makeText(getActivity(), resultCode.data, Toast.LENGTH_SHORT).show();
                                        registerDialog.dismiss();
                                    } else {
                                        Toast.makeText(getActivity(), resultCode.data, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }.execute();
                        }
                    }
                });
            }
        });
        gongluedata = new ArrayList<>();


    }

    @Override
    public void onClick(View v) {
        // Each handler below is a separate if on the view id rather than an else-if chain, so
        // every branch is checked on each click.
        if (v.getId() == valnonor_mainfragment_re1.getId()) {
            // If the package is installed, any running process with that name is killed and then
            // the package's launch intent is started. Otherwise a web page carrying the agent id
            // is opened through an ACTION_VIEW intent.
            if (Util.isAppInstalled(getActivity(), "com.hehesy.box")) {
                if (Util.isRunning(getActivity(), "com.hehesy.box")) {
                    //杀死程序
                    ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo info : infos) {
                        if (info.processName.equals("com.hehesy.box")) {
                            Process.killProcess(info.pid);
                        }
                    }
                }
                //调用程序
                Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.hehesy.box");
                startActivity(LaunchIntent);

            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse("http://www.gamebox.example/cdcloudxx/welcome/box?ag=" + ValnonorSDKAppService.agentid);
                intent.setData(uri);
                getActivity().startActivity(intent);
            }
        }
        // On logout the listener is told once and then cleared, so a later switch cannot repeat
        // the callback. The login flag is reset and the float views are closed before this
        // activity finishes and the login screen is shown.
        if (v.getId() == switch_text.getId()) {
            if (floatDetailed.logoutlistener != null) {
                LogoutcallBack logoutcallback = new LogoutcallBack();
                logoutcallback.username = ValnonorSDKAppService.userInfo.username;
                floatDetailed.logoutlistener.logoutSuccess(logoutcallback);
                floatDetailed.logoutlistener = null;
            }
            ValnonorSDKAppService.logined = false;
            FloatViewImpl.hidFloat();
            FloatWindowManager.getInstance().dismissWindow();
            getActivity().finish();
            ValnonorSDKManager.getInstance(getContext()).showLogin(getActivity(), false,ValnonorSDKManager.getInstance(getActivity()).loginlist);
        }
        // This click is ignored until the loader has stored datas, because the link comes from
        // that response.
        if (v.getId() == mian_re_huodong.getId() && datas != null) {
            Intent intent_view = new Intent(getActivity(), FloatWebActivity.class);
            intent_view.putExtra("url", datas.getC().getPost().getUrl());
            intent_view.putExtra("title", "活动详情");
            intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent_view);
        }
        if (v.getId() == main_fanli_button.getId()) {
            Log.i("aaa", "" + main_fanli.getLineCount());
            // The text expands only when it is collapsed and already fills at least 4 lines; every
            // other click collapses it to 4. For example, a 6-line text goes to 100 max lines,
            // while a 3-line text falls into the else branch and stays at 4. The button label and
            // arrow drawable follow the state.
            if (!fanliopen && main_fanli.getLineCount() >= 4) {
                main_fanli.setMaxLines(100);
                fanliopen = true;
                main_fanli_button.setText("收起");
                main_jiantou.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_jiantou_top"));

            } else {
                main_fanli.setMaxLines(4);
                fanliopen = false;
                main_fanli_button.setText("查看所有返利");
                main_jiantou.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_jiantou_button"));
            }
        }

        // Applies the same toggle rule as the rebate text to fuli_text, with its own flag and
        // arrow.
        if (v.getId() == main_fuli_button.getId()) {
            if (!fuliopen && fuli_text.getLineCount() >= 4) {
                fuli_text.setMaxLines(100);
                fuliopen = true;
                main_fuli_button.setText("收起");
                fuli_jiantou.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_jiantou_top"));

            } else {
                fuli_text.setMaxLines(4);
                fuliopen = false;
                main_fuli_button.setText("查看所有返利");
                fuli_jiantou.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_jiantou_button"));
            }
        }
        // Applies the same toggle again to text_vip; its collapsed label is the same string the
        // rebate button uses.
        if (v.getId() == main_vip_button.getId()) {
            if (!vipopen && text_vip.getLineCount() >= 4) {
                text_vip.setMaxLines(100);
                vipopen = true;
                main_vip_button.setText("收起");
                vip_jiantou.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_jiantou_top"));
            } else {
                text_vip.setMaxLines(4);
                vipopen = false;
                main_vip_button.setText("查看所有返利");
                vip_jiantou.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_jiantou_button"));
            }
        }
        if (v.getId() == main_gonglue_more.getId()) {
            // Opens the side drawer from its end edge.
            mainfragment_sidebar.openDrawer(Gravity.END);
        }
        if (v.getId() == main_coin.getId()) {
            Intent intent_view = new Intent(getActivity(), FloatWebActivity.class);
            // The personal-center link is signed by url() using the current username and login
            // time.
            intent_view.putExtra("url", url("http://sdk.gamebox.example//Appviewnew/User/sdkuser"));
            intent_view.putExtra("title", "个人中心");
            intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent_view);
        }
    }

    /**
     * Loads the main data once each time the view is created. Any exception in doInBackground
     * becomes null. onPostExecute fills the views only if the response is non-null, the fragment
     * is still attached and getA() equals "1".
     */
    public void getMainDatas() {
        new AsyncTask<Void, Void, MainfragmentResult>() {
            @Override
            protected MainfragmentResult doInBackground(Void... params) {
                try {
                    return SdkApiClient.getInstance(getActivity()).GetMainDatas();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(MainfragmentResult respon) {
                super.onPostExecute(respon);
                // isAdded keeps the callback from touching views or getActivity() after the
                // fragment was detached while the request ran.
                if (respon != null && isAdded()) {
                    if (respon.getA().equals("1")) {
                        datas = respon;
                        main_user.setText("玩家" + datas.getC().getUinfo().getNicename());
                        // The avatar is loaded into main_coin with a circle crop only when its URL
                        // is non-empty; otherwise main_coin keeps its layout image.
                        if (!datas.getC().getUinfo().getAvatar().equals("")) {
                            Glide.with(getContext()).load(datas.getC().getUinfo().getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(main_coin);
                        }

                        text_vip.setText(datas.getC().getGinfo().getVip());
                        fuli_text.setText(datas.getC().getGinfo().getBox_content());
                        main_ttb.setText("平台币 ：" + datas.getC().getUinfo().getMoney() + "个");
                        main_fanli.setText(datas.getC().getGinfo().getFanli());
                        main_djq.setText("代金券 ：" + datas.getC().getUinfo().getDjq() + "个");
                        // An id_card value of "1" swaps in the verified image and makes the
                        // verification icon unclickable.
                        if (datas.getC().getUinfo().getId_card().equals("1")) {
                            main_renzheng.setImageResource(MResource.getIdByName(getActivity(), "drawable", "main_authentication_img2"));
                            main_renzheng.setClickable(false);
                        }
                        // This block is optional: when getTinfo is null, the three texts keep
                        // their layout defaults.
                        if (datas.getC().getTinfo() != null) {
                            main_text1.setText(datas.getC().getTinfo().getT_title());
                            main_text2.setText(datas.getC().getTinfo().getT_desc());
                            main_text3.setText(datas.getC().getTinfo().getT_button());
                        }

                        // News items are appended to Listdatas rather than replacing it, and the
                        // adapter is refreshed so the list redraws.
                        if (datas.getC().getNews() != null && datas.getC().getNews().size() > 0) {
                            Listdatas.addAll(datas.getC().getNews());
                            adapter.notifyDataSetChanged();
                        }

                    }
                }

            }
        }.execute();
    }

    // Appends the user's login parameters and an MD5 signature to the given URL
    public String url(String url) {
        String appkey = "YOUR_APP_KEY";
        // The login time is in seconds, made by dropping the last three digits of the millisecond
        // string; for example, "1234567890123" becomes "1234567890".
        String time = String.valueOf(System.currentTimeMillis());
        String timeStr = time.substring(0, time.length() - 3);
        // The signature is an MD5 of username, app key and login time in that order. The app key
        // goes only into the hash, while gameid, username, logintime and the sign are sent in the
        // query.
        String sign = "username=" + ValnonorSDKAppService.userInfo.username + "&appkey=" + appkey + "&logintime=" + timeStr;
        sign = Md5Util.md5(sign);
        // The query is started with "?", so the input URL must not already contain a query string.
        url = url + "?gameid=" + ValnonorSDKAppService.gameid + "&username=" + ValnonorSDKAppService.userInfo.username + "&logintime=" + timeStr + "&sign=" + sign;
        return url;
    }

    /**
     * Inner adapter that reads the fragment's Listdatas directly and shows only each item's post
     * title.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Listdatas.size();
        }

        @Override
        public Object getItem(int i) {
            return Listdatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // A recycled row is reused when given, and a new one is inflated only when view is
            // null. Inflating with a null parent means the root's XML layout params are not
            // applied.
            if (view == null) {
                view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "main_activity_item"), null);
            }

            // The content view is looked up on every call because no view holder is cached.
            TextView content = view.findViewById(MResource.getIdByName(getActivity(), "id", "content"));
            content.setText(Listdatas.get(i).getPost_title());

            return view;
        }
    }
}
