/*
 * Shows a paged, pull-to-refresh list of trade listings fetched from the server. A tap opens
 * either a separate box app or its download page in the browser. Pages are appended to datas as
 * getdealdata returns them. pagecode names the page to request, and isOver stops further requests
 * once a reply's page equals its total. Scrolling to the bottom and coming to rest requests the
 * next page, while a refresh clears everything and restarts at page 1. The adapter reads datas
 * directly, so each change is followed by notifyDataSetChanged.
 */
package com.valnonor.sdk.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.DealResult;
import com.valnonor.sdk.util.SdkApiClient;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

public class DealFragment extends Fragment {

    private View fragmentview;
    private ListView deal_list;
    /**
     * Every listing loaded so far across pages, in arrival order; it is shared with ListAdapter
     * and emptied only by a refresh.
     */
    private List<DealResult.ListsBean> datas;
    private RelativeLayout deal_re1;
    /**
     * The page to request; it starts at 1, is raised before each bottom-scroll load, lowered again
     * when that load fails and is reset by a refresh.
     */
    private int pagecode = 1;
    /** The last page load started; a refresh cancels it so that its rows are not appended. */
    private AsyncTask<Void, Void, DealResult> task;
    private ListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set when a reply reports its page equal to the total page count; it blocks further loads and
     * turns on the divider view in every row.
     */
    private boolean isOver = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view IDs are looked up by name through MResource at runtime, not through
        // generated R constants.
        fragmentview = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_deal"), container, false);
        init();
        return fragmentview;
    }

    public void init() {
        deal_list = fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "deal_list"));
        datas = new ArrayList<>();
        deal_re1 = fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "deal_re1"));

        deal_re1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the box app is installed, any running process of it is killed and the app is
                // relaunched with actionId 3, deal 2 and this game's ID. Otherwise the browser
                // opens its download page tagged with the agent ID.
                if (Util.isAppInstalled(getActivity(), "com.hehesy.box")) {
                    //验证当前app是否正在运行 - 正在运行则杀死APP
                    if (Util.isRunning(getActivity(), "com.hehesy.box")) {
                        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo info : infos) {
                            if (info.processName.equals("com.hehesy.box")) {
                                android.os.Process.killProcess(info.pid);
                            }
                        }
                    }

                    //打开APP
                    Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.hehesy.box");
                    Bundle bundle = new Bundle();
                    bundle.putInt("actionId", 3);
                    // deal 2 marks a launch from the header; list item taps send deal 1 instead.
                    bundle.putInt("deal", 2);
                    bundle.putString("gid", ValnonorSDKAppService.gameid);
                    LaunchIntent.putExtras(bundle);
                    startActivity(LaunchIntent);

                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // The agent ID is appended unencoded as the ag query parameter.
                    Uri uri = Uri.parse("http://www.box-portal.example/cdcloudxx/welcome/box?ag=" + ValnonorSDKAppService.agentid);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });

        swipeRefreshLayout = fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "swipeRefreshLayout"));
        //设置刷新时动画的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets to a clean first page: it cancels a load still under way, clears
                // the data, lifts the end-of-list flag, resets pagecode to 1, redraws the empty list
                // and then fetches.
                task.cancel(false);
                datas.clear();
                isOver = false;
                pagecode = 1;
                adapter.notifyDataSetChanged();
                getdealdata();
                // The spinner is hidden right away; the fetch continues in the background, and its
                // rows appear when it returns.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The first load starts before the adapter exists. This works because onPostExecute runs
        // later on the main thread, after the adapter below has been set.
        getdealdata();


        adapter = new ListAdapter();
        deal_list.setAdapter(adapter);
        deal_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item taps follow the header's path whichever row was touched, since position is
                // not used.
                if (Util.isAppInstalled(getActivity(), "com.hehesy.box")) {
                    //验证当前app是否正在运行 - 正在运行则杀死APP
                    if (Util.isRunning(getActivity(), "com.hehesy.box")) {
                        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo info : infos) {
                            if (info.processName.equals("com.hehesy.box")) {
                                android.os.Process.killProcess(info.pid);
                            }
                        }
                    }

                    //打开APP
                    Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.hehesy.box");
                    Bundle bundle = new Bundle();
                    bundle.putInt("actionId", 3);
                    bundle.putInt("deal", 1);
                    bundle.putString("gid", ValnonorSDKAppService.gameid);
                    LaunchIntent.putExtras(bundle);
                    startActivity(LaunchIntent);

                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse("http://www.box-portal.example/cdcloudxx/welcome/box?ag=" + ValnonorSDKAppService.agentid);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });

        deal_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Records that the last row came into view while scrolling, until the next idle state
            // uses up the flag.
            boolean isLastRow = false;

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // This is true when the final item is on screen: for example, first 8 plus 5
                // visible equals 13 total. An empty list never counts.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)
                        && totalItemCount > 0) {
                    isLastRow = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading waits for the scroll to stop, so one fling to the bottom triggers at
                // most one page request.
                if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
                    //已经滚到底部，加载下一页
                    if (!isOver) {
                        // pagecode is raised before getdealdata reads it, so page 2 is the first
                        // page requested this way.
                        pagecode++;
                        getdealdata();
                    } else {
                        Toast.makeText(getActivity(), "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    // The flag is cleared in both branches, so the list must reach the bottom
                    // again before another load or toast.
                    isLastRow = false;
                }
            }
        });

    }

    /**
     * Fetches page pagecode in the background, then on the main thread appends its items and
     * checks whether it was the last page.
     */
    public void getdealdata() {

        task = new AsyncTask<Void, Void, DealResult>() {
            @Override
            protected DealResult doInBackground(Void... voids) {
                try {
                    // pagecode is read when the background work runs, not when the task is
                    // created.
                    return SdkApiClient.getInstance(getActivity()).getdealdata(pagecode + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(DealResult respon) {
                super.onPostExecute(respon);
                if (respon == null) {
                    if (pagecode > 1) {
                        pagecode--;
                    }
                    return;
                }
                // An empty or missing list adds nothing, but the last-page check below still runs.
                if (respon.getLists() != null && respon.getLists().size() != 0) {
                    datas.addAll(respon.getLists());
                    adapter.notifyDataSetChanged();
                }
                // For example, now_page 3 with total_page 3 sets isOver, after which reaching the
                // bottom only shows a toast.
                if(respon.getNow_page()==respon.getTotal_page()){
                    isOver = true;
                }
            }
        }.execute();

    }

    /**
     * An adapter over datas; getItemId is simply the position.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View layoutView = ViewGroup.inflate(getContext(), MResource.getIdByName(getActivity(), "layout", "item_deal"), null);
            TextView textname = layoutView.findViewById(MResource.getIdByName(getActivity(), "id", "item_gamename"));
            textname.setText(datas.get(i).getGamename());
            ImageView imageView = layoutView.findViewById(MResource.getIdByName(getActivity(), "id", "item_icon"));
            // Glide loads the pic1 URL into the icon asynchronously.
            Glide.with(getContext()).load(datas.get(i).getPic1()).into(imageView);

            TextView textserver = layoutView.findViewById(MResource.getIdByName(getActivity(), "id", "item_server"));
            textserver.setText("区服:" + datas.get(i).getServer());

            TextView texttime = layoutView.findViewById(MResource.getIdByName(getActivity(), "id", "item_time"));
            texttime.setText("上架时间:" + datas.get(i).getTime());

            TextView textvalue = layoutView.findViewById(MResource.getIdByName(getActivity(), "id", "item_value"));
            textvalue.setText("¥" + datas.get(i).getPrices());

            TextView texttitle = layoutView.findViewById(MResource.getIdByName(getActivity(), "id", "item_title"));
            texttitle.setText(datas.get(i).getTitle());

            ImageView item_android = layoutView.findViewById(MResource.getIdByName(getActivity(), "id", "item_android"));
            ImageView item_ios = layoutView.findViewById(MResource.getIdByName(getActivity(), "id", "item_ios"));
            // devicetype 0 shows the Android badge, 1 the iOS badge and 2 both; any other value
            // leaves both at their layout defaults.
            if(datas.get(i).getDevicetype().equals("0")){
                item_android.setVisibility(View.VISIBLE);
            }
            if(datas.get(i).getDevicetype().equals("1")){
                item_ios.setVisibility(View.VISIBLE);
            }
            if(datas.get(i).getDevicetype().equals("2")){
                item_android.setVisibility(View.VISIBLE);
                item_ios.setVisibility(View.VISIBLE);
            }
            // Once paging has ended, every row, not only the last, shows item_server_xian.
            if(isOver){
                View item_server_xian = layoutView.findViewById(MResource.getIdByName(getActivity(), "id", "item_server_xian"));
                item_server_xian.setVisibility(View.VISIBLE);
            }
            return layoutView;
        }
    }
}
