/*
 * Holds the result codes and endpoint URLs as compile-time constants in a companion object, so
 * callers read them without creating an instance. Every endpoint is built from baseServerUrl with
 * string templates, which const val allows because each part is itself constant, so changing the
 * base moves all of them at once.
 */
package com.renvefen.verify

class TrusfortConfig {

    companion object {

        // 调用成功返回 1000
        const val successCode = 1000
        // 取消返回 1001
        const val cancelCode = 1001
        // 网络请求失败 5004
        const val networkError = 5004

        //基础网络地址
        const val baseServerUrl = "https://tyrz.gd.gov.cn"


        // web登陆地址
        const val serverUrl = "$baseServerUrl/pscp/sso/connect/page"
        // api-token登陆地址
        const val token = "$baseServerUrl/pscp/sso/connect/page/oauth2/access_token"
        // api-刷新token登陆地址
        const val refreshToken = "$baseServerUrl/pscp/sso/connect/page/oauth2/refresh"
        // api-退出
        const val applogout = "$baseServerUrl/pscp/sso/connect/page/oauth2/applogout"
        // 授权登录地址
        const val authorize: String= "$baseServerUrl/pscp/sso/connect/page/oauth2/authorize"
        // 获取脱敏用户信息地址
        const val tokenUserInfo = "$baseServerUrl/pscp/sso/connect/page/oauth2/tokenmaskinfo"
        // 路由验证界面
        const val routerPage = "$baseServerUrl/openapi/api/appsdk/page/appsdkroute/authorize"
        // 获取YrzAccessToken地址
        const val yrzToken = "$baseServerUrl/openapi/api/sso/page/account/getYrzAccessToken"

    }

}
