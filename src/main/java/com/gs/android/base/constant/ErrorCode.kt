package com.gs.android.base.constant

/**
 * Result codes returned by the server and the SDK. The values are matched by number, so they must
 * not be renumbered.
 */
object ErrorCode {
    const val ErrorCode0 = 0
    const val ErrorCode1 = 1
    /**
     * The negative values and 0 and 1 carry no description here; check their call sites before
     * reusing them.
     */
    const val ErrorCodeNegative15 = -15
    const val ErrorCodeNegative100 = -100
    const val ErrorCodeNegative101 = -101        //登录中断
    const val ErrorCodeNegative9999 = -9999
    /**
     * 1000 and 1002 share the same description, and 1001 means success, so not every code in this
     * range is a failure.
     */
    const val ErrorCode1000 = 1000   //密码不能为空
    const val ErrorCode1001 = 1001   //成功
    const val ErrorCode1002 = 1002   //密码不能为空
    const val ErrorCode1003 = 1003   //网络连接失败
    const val ErrorCode1004 = 1004   //验证码不正确
    const val ErrorCode1005 = 1005   //解析失败
    const val ErrorCode1006 = 1006   //网络格式化失败
    const val ErrorCode1007 = 1007   //非常规错误
    /**
     * Six-digit codes sit outside the four-digit ranges and are matched on their own.
     */
    const val ErrorCode500002 = 500002  //重置密码邮件有效
    const val ErrorCode2000 = 2000   //未登录
    const val ErrorCode2001 = 2001   //成功无数据
    const val ErrorCode2002 = 2002   //创建角色失败
    const val ErrorCode2003 = 2003   //创建角色成功
    const val ErrorCode2004 = 2004   //角色已存在不用创建
    const val ErrorCode2005 = 2005   //保存成功或则更新成功
    const val ErrorCode2006 = 2006   //保存失败或则更新失败
    const val ErrorCode2007 = 2007   //组织数据失败
    const val ErrorCode3000 = 3000   //邮箱格式错误
    const val ErrorCode3001 = 3001   //账号被禁用
    const val ErrorCode3002 = 3002   //找不到邮箱
    const val ErrorCode3003 = 3003   //缺少参数
    const val ErrorCode3004 = 3004   //未绑定记录获取失败
    const val ErrorCode3005 = 3005   //已绑定记录获取失败
    const val ErrorCode3006 = 3006   //未绑定邮件过多
    const val ErrorCode4000 = 4000   //请求失败
    const val ErrorCode4001 = 4001   //参数异常
    const val ErrorCode4002 = 4002   //收件邮箱为空
    const val ErrorCode4003 = 4003   //重置邮件未匹配
    const val ErrorCode4004 = 4004   //重置邮件附带token过期
    const val ErrorCode4005 = 4005   //重置邮件有效
    const val ErrorCode4006 = 4006   //重置邮件链接无效
    const val ErrorCode4010 = 4010   //邮件发送过于频繁
    const val ErrorCode5000 = 5000   //未提供openid相关信息
    const val ErrorCode5001 = 5001   //无法解析openid指定的用户
    const val ErrorCode5002 = 5002   //token信息缺失
    const val ErrorCode5003 = 5003   //非法token
    const val ErrorCode5004 = 5004   //缺失参数
    const val ErrorCode5005 = 5005   //未知的sns方式
    const val ErrorCode5006 = 5006   //邮件发送过多
    const val ErrorCode6000 = 6000   //重置成功
    const val ErrorCode6001 = 6001   //数据库错误
    const val ErrorCode6002 = 6002   //密码未发生修改
    const val ErrorCode6003 = 6003   //无法更改密码
    const val ErrorCode6004 = 6004   //当前账号禁止修改邮箱
    const val ErrorCode6005 = 6005   //原邮箱错误
    const val ErrorCode6006 = 6006   //修改邮箱失败
    const val ErrorCode800011 = 800011 //游客未绑定并且没有
    const val ErrorCode800027 = 800027 //清凉一下绑定userID不存在

}
