package com.gs.android.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.service.MessageCountArrivedCallback;

import java.util.Map;

/**
 * Public SDK entry points. init() must come first: the other methods use the context, config and
 * callbacks it sets up, and showGameTerms() does nothing without it. Results of login, user info,
 * pay, order queries and exchange are delivered through the GSCallback given to init() or added by
 * addCallback(), not by return values. Before pay() or receiveExchangeProduct(), a user must be
 * logged in and notifyZone() must have stored a role name; logout() and switchAccount() clear that
 * role again. An empty user id passed to userCenter() or customerService() is replaced by the
 * device ids joined with ":". appOnline, appOffline and appDestroy are meant to be called from the
 * matching activity lifecycle callbacks. setNightPushEnabled() updates the local flag at once and
 * sends all agreement statuses to the server.
 */
public interface IGameSDK {
    /**
     * @param activity activity
     * @param merchantId 商户 Id
     * @param appId 游戏 App Id
     * @param serverId 渠道 serverId
     * @param m 渠道编号
     */
    void init(Activity activity, String merchantId, String appId, String serverId, String m, GSCallback callback);

    /**
     * 显示登录菜单
     */
    void login();

    /**
     * 退出登录
     */
    void logout();

    /**
     * @return 是否已经登录
     */
    boolean isLogin();

    /**
     * 进入用户中心
     */
    void userCenter(String mUserId, String mUserName, String mServerId, String mCustomData);

    /**
     * 显示游戏公告
     * @param url 游戏公告路径
     */
    void showNotice(String url);

    /**
     * 满意度调研问卷
     * @param roleId cp role id
     * @param cpServerId cp server id
     */
    void questionnaire(String roleId, String cpServerId);

    /**
     * 获取用户信息
     */
    void userInfo();

    /**
     * 通知游戏平台，进入某个服务器及游戏角色信息
     * @param serverName 游戏服务器名
     * @param roleId 游戏服务器中用户的角色 id
     * @param roleName 游戏服务器中用户的角色名
     * @param roleLevel 游戏服务器中用户角色等级
     * @param vipLevel  游戏服务器中用户角色 vip 等级
     */
    void notifyZone(String serverName, String roleId, String roleName, String roleLevel, String vipLevel);

    /**
     * 收集创建角色信息
     * @param serverName 游戏服务器名
     * @param roleId 游戏服务器中用户的角色 id
     * @param roleName 游戏服务器中用户的角色名
     * @param roleLevel 游戏服务器中用户角色等级
     */
    void createRole(String serverName, String roleId, String roleName, String roleLevel);

    /**
     * 充值
     * @param productId 商品 id
     * @param productName 商品名
     * @param cpOrderId  游戏 CP 的订单 id
     * @param cpExtra 游戏 CP 的额外信息
     * @param price 商品金额
     * @param currency 货币代码
     */
    void pay(String productId, String productName, String cpOrderId, String cpExtra, String price, String currency);

    /**
     * 显示用户协议
     * @param cpServerArea 服务器地区
     */
    void showUserAgreement(int cpServerArea);

    /**
     * 显示隐私协议
     * @param cpServerArea 服务器地区
     */
    void showPrivacyPolicy(int cpServerArea);

    /**
     * 显示游戏条款信息
     */
    void showGameTerms();

    /**
     * 查询历史订单
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param pageSize 每页大小
     * @param nextPageToken 下一页的标识
     */
    void queryHistoryOrders(long startTime, long endTime, int pageSize, String nextPageToken);

    /**
     * 查询兑换列表
     */
    void queryExchangeProducts();

    /**
     * 兑换商品（Google Play Store）
     * @param productId 商品 id
     * @param productName 商品名
     * @param cpOrderId  游戏 CP 的订单 id
     * @param cpExtra 游戏 CP 的额外信息
     * @param price 商品金额
     * @param currency 货币代码
     */
    void receiveExchangeProduct(String productId, String productName, String cpOrderId, String cpExtra, String price, String currency);

    /**
     * 设置推送 Token
     */
    void setPushToken(String token);

    /**
     * AppsFlyer 事件上报接口
     * @param context context
     * @param eventName 事件名
     * @param eventValues 事件参数
     */
    void appsflyerTrackEvent(Context context, String eventName, Map<String, Object> eventValues);

    /**
     * Adjust 事件上报接口
     * @param eventToken 事件
     * @param eventValues 事件参数
     */
    void adjustTrackEvent(String eventToken, Map<String, Object> eventValues, Map<String, String> stringParams);

    /**
     * Firebase 事件上报接口
     * @param context context
     * @param eventName 事件名
     * @param eventValues 事件参数
     */
    void firebaseTrackEvent(Context context, String eventName, Map<String, Object> eventValues);

    /**
     * 进入客服界面
     * @param activity 当前 activity
     * @param userId 当前 CP 用户 ID
     * @param serverId 服务器 ID
     */
    void customerService(Activity activity,String userId,String serverId,String serverName,String ext);

    /**
     * 开始轮询检查有无客服新消息
     */
    void startUnreadMessageCountPolling(MessageCountArrivedCallback callback);

    /**
     * 添加接口回调
     */
    void addCallback(GSCallback callback);

    /**
	 * app恢复当前页面onResume时调用
	 */
	void appOnline(Activity activity);


    /**
     * app暂停当前页面onPause时调用
     */
    void appOffline(Activity activity);

    /**
     * app退出当前页面onDestroy时调用
     */
    void appDestroy(Activity activity);

    /**
     * facebook分享图片
     * @param imgUrl 网络图片的url
     */
    void facebookShare(Activity activity,String imgUrl);

    /**
     * facebook分享图片
     * @param imgUri 本地图片的uri
     */
    void facebookShare(Activity activity,Uri imgUri);

    /**
     * twitter 分享
     * @param content 分享内容
     */
    void twitterShare(Activity activity,String content);


    /**
     * twitter 分享图文
     * @param uri 本地图片uri
     */
    void twitterShare(Activity activity,String content, Uri uri);

    /**
     * 获取udid
     */
    String getUDID();
    /**
     * 切换账户
     */
    void switchAccount();

    /**
     * 获取夜间静默时段推送状态
     * @return if true，开启静默时段推送
     */
    boolean getNightPushEnabled();


    /**
     * 设置夜间静默时段推送状态
     * @param enable 是否开启
     */
    void setNightPushEnabled(boolean enable);

}
