/*
 * Drives the user centre Activity FloatDetailed and its pages against the server's fixed data. It
 * covers tab switching between the main and trade fragments; the main page's fields, list and
 * toggles; switching accounts; paging the trade list; and the web page. The centre helper marks a
 * player as logged in and waits until the main page shows the server's nickname, so each test
 * starts from loaded data.
 */
package com.valnonor.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.floatwindow.FloatWindowManager;
import com.valnonor.sdk.ui.DealFragment;
import com.valnonor.sdk.ui.FloatDetailed;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.ui.MainFragment;
import com.valnonor.sdk.util.MResource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre: float view (job 8), main page (9), trade listings (10), web page (11). */
public class UserCentreTest extends SdkTest {
    /** The centre once its main page has loaded. */
    private FloatDetailed centre(Intent intent) throws Exception {
        player("player1");
        ValnonorSDKAppService.logined = true;
        FloatDetailed centre = Robolectric.buildActivity(FloatDetailed.class, intent).setup().get();
        // The main page loads asynchronously, and the nickname text is the sign that its reply has
        // arrived.
        idleUntil(() -> text(centre, "main_user").equals("玩家星河"));
        return centre;
    }

    /**
     * Reads a TextView's text by its resource name.
     */
    private static String text(android.app.Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    @Test
    public void floatViewOpensTheCentreWithItsTwoTabs() throws Exception {
        FloatWindowManager.getInstance().showWindow(game);
        floatView().performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(FloatDetailed.class.getName(), intent.getComponent().getClassName());

        FloatDetailed centre = centre(intent);
        // The main page is the first fragment when the centre opens.
        assertTrue(centre.getSupportFragmentManager().getFragments().get(0) instanceof MainFragment);
        view(centre, "float_tab_deal").performClick();
        // A tab click only commits a fragment transaction; executing pending transactions makes
        // the swap visible right away.
        centre.getSupportFragmentManager().executePendingTransactions();
        assertTrue(centre.getSupportFragmentManager().getFragments().get(0) instanceof DealFragment);

        view(centre, "float_tab_main").performClick(); // a main page left before its data comes
        view(centre, "float_tab_deal").performClick();
        centre.getSupportFragmentManager().executePendingTransactions();
        // Lets the main page's reply land after its fragment has been replaced; the test passes as
        // long as that causes no exception.
        idleTasks();
    }

    @Test
    public void mainPageWithNoReplyStillAnswersItsTaps() throws Exception {
        player("player1");
        stopStub();
        try {
            FloatDetailed centre = Robolectric.buildActivity(FloatDetailed.class).setup().get();
            // Waits for the failed main-page load to finish before tapping.
            idleTasks();
            view(centre, "mian_re_huodong").performClick();
            // With no data loaded, tapping the activity row starts no Activity.
            assertNull(shadowOf(centre).getNextStartedActivity());

            view(centre, "main_renzheng").performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            fill(dialog, "identify_name", "张三");
            fill(dialog, "identify_id", "110101199003071233");
            dialog.findViewById(MResource.getIdByName(centre, "id", "identify_bind")).performClick();
            idleTasks();
            // A bind request that gets no reply leaves the dialog open.
            assertTrue(dialog.isShowing());
        } finally {
            startStub();
        }
    }

    @Test
    public void mainPageFillsFromTheServerAndItsTogglesActOnTheirOwnText() throws Exception {
        FloatDetailed centre = centre(null);
        assertEquals("平台币 ：120个", text(centre, "main_ttb"));
        assertEquals("代金券 ：3个", text(centre, "main_djq"));
        assertEquals("新手任务", text(centre, "main_text1"));
        ListView news = (ListView) view(centre, "activity_list");
        assertEquals(2, news.getAdapter().getCount());

        // Position 1 is the second news row; its URL is passed to the web page in the url extra.
        news.performItemClick(null, 1, 1);
        Intent page = shadowOf(centre).getNextStartedActivity();
        assertEquals(FloatWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.gamebox.example/news/2", page.getStringExtra("url"));

        view(centre, "main_vip_button").performClick();
        // The VIP toggle expands only its own text to 100 lines and relabels itself, while the
        // rebate text keeps its 4 lines and its button label.
        assertEquals(100, ((TextView) view(centre, "text_vip")).getMaxLines());
        assertEquals("收起", text(centre, "main_vip_button"));
        assertEquals(4, ((TextView) view(centre, "fuli_text")).getMaxLines());
        assertEquals("查看所有返利", text(centre, "main_fuli_button"));
    }

    @Test
    public void switchAccountTellsTheGameAndShowsTheLoginScreen() throws Exception {
        final LogoutcallBack[] told = new LogoutcallBack[1];
        sdk.setLogoutListener(new OnLogoutListener() {
            @Override
            public void logoutSuccess(LogoutcallBack callBack) {
                told[0] = callBack;
            }
        });
        FloatWindowManager.getInstance().showWindow(game);
        FloatDetailed centre = centre(null);
        view(centre, "switch_text").performClick();

        assertEquals("player1", told[0].username);
        // Switching accounts clears the static logout listener, the login flag and the float
        // window, then finishes the centre and opens the login screen.
        assertNull(FloatDetailed.logoutlistener);
        assertFalse(ValnonorSDKAppService.logined);
        assertNull(floatView());
        assertTrue(centre.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tradeListPagesToTheEndAndRefreshStartsOver() throws Exception {
        FloatDetailed centre = centre(null);
        view(centre, "float_tab_deal").performClick();
        centre.getSupportFragmentManager().executePendingTransactions();
        final ListView list = (ListView) view(centre, "deal_list");
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        View row = list.getAdapter().getView(0, null, list); // devicetype 1: the iOS badge alone
        assertEquals(View.VISIBLE, row.findViewById(MResource.getIdByName(centre, "id", "item_ios")).getVisibility());
        assertEquals(View.GONE, row.findViewById(MResource.getIdByName(centre, "id", "item_android")).getVisibility());

        // The scroll listener is read from the ListView's private field, so paging can be driven
        // without real scrolling.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // Each pass reports the last row as visible and then goes idle, which loads the next page:
        // 5 rows grow to 10, then to 12.
        for (int expected : new int[]{10, 12}) {
            int count = list.getAdapter().getCount();
            scroll.onScroll(list, 0, count, count);
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            idleUntil(() -> list.getAdapter().getCount() == expected);
        }
        // At 12 rows there are no more pages, so a toast says so instead of loading.
        scroll.onScroll(list, 0, 12, 12);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("沒有更多数据", ShadowToast.getTextOfLatestToast());

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) view(centre, "swipeRefreshLayout");
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        assertEquals(0, list.getAdapter().getCount());
        idleUntil(() -> list.getAdapter().getCount() == 5);

        // Tapping row 3 starts an Activity whose data is that listing's URL.
        list.performItemClick(null, 3, 3);
        assertEquals("http://www.box-portal.example/cdcloudxx/welcome/box?ag=2001",
                shadowOf(centre).getNextStartedActivity().getDataString());
    }

    @Test
    public void webPageLoadsItsUrlUnderItsTitle() {
        Intent intent = new Intent().putExtra("url", "http://www.gamebox.example/news/1").putExtra("title", "活动");
        FloatWebActivity page = Robolectric.buildActivity(FloatWebActivity.class, intent).setup().get();
        // The WebView is the first child of the content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.gamebox.example/news/1", shadowOf(web).getLastLoadedUrl());
        // The title extra becomes the Activity's title.
        assertEquals("活动", page.getTitle().toString());
    }
}
