/*
 * Receives the callback intent WeChat sends back, passes it to the SDK, and turns the resulting
 * response into a Unity message and a toast. handleIntent in onCreate calls back into onResp,
 * which then closes the activity.
 */
package com.dormevik.games.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dormevik.games.CSharpEntry;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    // Response types reported by BaseResp.getType()
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    public IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The final true asks the SDK to check the WeChat app signature before handling intents.
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);

        try {
            // handleIntent returns false when it cannot parse the intent as a WeChat callback;
            // onResp is then not called.
            if (!wxApi.handleIntent(getIntent(),this)){
                System.out.println("参数不合法");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Unity receives "-1" for denied auth or a failed login, "0" for any cancel, or the auth
        // code on login success. Other share errors send nothing.
        switch (baseResp.errCode){
            default:
                // Only login responses fall through to the denied case, so a login failing with
                // any other error code also sends "-1", while a share with such a code reaches no
                // case body.
                if (baseResp.getType() != RETURN_MSG_TYPE_LOGIN) break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                UnityPlayer.UnitySendMessage("AppEntry", "OnBackWechatLoginResult","-1");
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()){
                    case RETURN_MSG_TYPE_LOGIN:
                        // The cast holds because login responses are SendAuth.Resp.
                        UnityPlayer.UnitySendMessage("AppEntry", "OnBackWechatLoginResult",((SendAuth.Resp)baseResp).code);
                        // The toast uses CSharpEntry.content as its Context, so that field must be
                        // set first.
                        Toast.makeText(CSharpEntry.content, "授权成功", Toast.LENGTH_SHORT).show();
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        Toast.makeText(CSharpEntry.content, "分享成功", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Sent before the type check, so a cancelled share also reports "0".
                UnityPlayer.UnitySendMessage("AppEntry", "OnBackWechatLoginResult","0");
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        Toast.makeText(CSharpEntry.content, "分享取消", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }
        // Runs for every response type and error code.
        finish();
    }
}
