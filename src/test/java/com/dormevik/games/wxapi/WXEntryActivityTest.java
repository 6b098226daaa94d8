/*
 * Drives WXEntryActivity under Robolectric with the login and share results WeChat returns, and
 * checks what it reports. Each case packs a response into a bundle, sends it through the WeChat
 * SDK message channel, takes the started intent and creates the activity from it. What reached the
 * game is read back from the log lines of the UnityPlayer stub, and the toast text from
 * Robolectric.
 */
package com.dormevik.games.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import com.dormevik.games.CSharpEntry;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** Opens the activity with the intent, checks what reached Unity and the toast, and tells if it closed. */
    private boolean open(Intent intent, String unity, String toast) {
        // Only onCreate runs, so isFinishing is true only if the activity called finish during
        // creation.
        boolean closed = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        // Matches the stub's log format, so a unity of "abc" expects
        // "AppEntry.OnBackWechatLoginResult(abc)". Only the first message is checked, and a null
        // unity means nothing was logged.
        assertEquals(unity == null ? null : "AppEntry.OnBackWechatLoginResult(" + unity + ")",
                logs.isEmpty() ? null : logs.get(0).msg);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        return closed;
    }

    /** Sends the result as WeChat does, and checks that the activity closes. */
    private void open(BaseResp resp, int errCode, String unity, String toast) {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the activity is created, because nothing else fills this field in a test run.
        CSharpEntry.content = app;
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // Robolectric records the started activity instead of launching it, so the intent the SDK
        // built is read back here.
        assertTrue(open(shadowOf(app).getNextStartedActivity(), unity, toast));
    }

    @Test
    public void loginPassesCode() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "abc";
        open(resp, BaseResp.ErrCode.ERR_OK, "abc", "授权成功");
    }

    @Test
    public void deniedLoginSendsMinusOne() {
        open(new SendAuth.Resp(), BaseResp.ErrCode.ERR_AUTH_DENIED, "-1", null);
    }

    @Test
    public void failedLoginSendsMinusOne() {
        open(new SendAuth.Resp(), BaseResp.ErrCode.ERR_SENT_FAILED, "-1", null);
    }

    @Test
    public void shareShowsToast() {
        open(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK, null, "分享成功");
    }

    @Test
    public void cancelledShareSendsZero() {
        open(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL, "0", "分享取消");
    }

    @Test
    public void plainIntentIsRejected() {
        // With no WeChat extras, nothing reaches the game, no toast shows, and the activity stays
        // open.
        assertFalse(open(new Intent(), null, null));
    }
}
