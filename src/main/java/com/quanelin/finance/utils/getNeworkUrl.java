/*
 * Holds the app's endpoint addresses as public static strings read elsewhere by name. Absolute
 * entries carry a scheme and host; the rest are paths starting with a slash that callers join to a
 * host such as baseUrl or url, which hold the same value. Entries ending in ? take a query string
 * appended directly, and those ending in =, such as itemid=, userid=, catid= or page=, take just
 * the value. MyTools.setVersions passes versions to its network call.
 */
package com.quanelin.finance.utils;

/**
 * Fields are not final and can be reassigned, but wxPay, playcom, myCombo, vipActivity and
 * SchoolAcivity are concatenated once when the class initializes, so a later change to baseUrl or
 * url does not reach them. playDetail joins the char '/' with a String, which yields the String
 * "/cams/buy.html?" rather than a number.
 */
public class getNeworkUrl {
    //根域名
    public static String baseUrl = "https://app.coursehub.example";
    //微信支付回调URL
    public static String wxPay = baseUrl + "/payment/unfined.html";
    //在线直播
    public static String playcom = baseUrl + "/webcams/onlive.html";
    //tokenlogin
    public static String tokenlogin = "/login/token.html";
    //版权保护声明明
    public static String copybaohu = "/single/privacy.html";
    //版权声明
   public static String copyright = "/single/copyright.html";
    //轮播图
   public static String carouselVideo = "/dicti/slide.html";
    //获取当前版本
    public static String versions = "https://app.coursehub.example/version.html";
    //支付宝请求
    public static String zfb = "https://openapi.alipay.com/gateway.do?";
    //支付宝 取消价格回调地址
    public static String notitl_zfb = "https://app.coursehub.example/notify/alipay.html";
    //微信取消支付金额回调地址
   public static String notitl_url = "https://app.coursehub.example/notify/wxpay.html";
    // 微信支付接口
    public static String wxYu ="https://api.mch.weixin.qq.com/pay/unifiedorder?";
    //绑定手机号
    public static String bangding = "/connect/bind.html?";
    //第三方授权登陆
    public static String shouquan = "/connect.html?";
    //购买直播不同价格
    public static String playDetail ='/'+"cams/buy.html?";
    //会计室内链接
    public static String playkuaiji = "/cams/index.html?catid=";
    //播放页面
    public static String play = "/webcams/dsc.html?";
    /**
     * Built from a literal host with the http scheme instead of from baseUrl, so reassigning
     * baseUrl leaves it unchanged; callers append the item id after itemid=.
     */
    public static String courseD = "http://app.coursehub.example" + "/level/android.html?itemid=";
    /**
     * Same host, scheme and itemid suffix as courseD, with the /level.html path.
     */
    public static String courseDs = "http://app.coursehub.example" + "/level.html?itemid=";
    //老师风采
    public static String teach = "https://app.coursehub.example/single/info.html?itemid=";
    /**
     * Relative path ending in ?, so callers prepend a host and append the query parameters.
     */
    public static String video = "/play.html?";
    //视频公用url
    public static String videos = "/play/views.html?";
    //书籍推荐列表/网校在线流量引流页面通用接口
    public static String url = "https://app.coursehub.example";
    //书籍推荐列表
    public static String read = "/reader/class.html?";
    //书籍推荐页面(单本书籍详情)
    public static String readDetail = "/reader.html?";
    //网校在线列表
    public static String school = "/classroom.html?";
    //财政新闻
    public static String network = "http://www.newsportal.example/";
    //书籍itemid
    public static String readItem = "/reader/show.html?itemid=";
    //最新财经类别url
    public static String zuixin = "/regulations.html?page=";
    //最新财经详情
    public static String zuixindetail = "/regulations/show.html?itemid=";
    //套餐
    public static String taocan = "/package.html";
    //套餐用的webview
    public static String tancanwebview = "/package/charge.html";
    //套餐详情
    public static String tancandetail = "/package/show.html?itemid=";
    //书籍的支付/视频播放
    public static String pay = "/buy.html?";
    //登陆
    public static String login = "/login.html?";
    //注册
    public static String register = "/register.html?";
    //验证码
    public static String yanzheng = "/register/code.html?";
    //忘记密码
    public static String forget = "/forget.html?";
    //检查验证码
    public static String forgetCheck = "/forget/check.html?";
    //设置密码
    public static String setPwd = "/register/info.html";
    //修改密码
    public static String aiterPwd = "/account.html?";
    // 用于请求自己目前的权限
    public static String menu = "/dicti.html";
    // 网校在线Url
    public static String newSchool = "/package.html?";


    //试题url
    public static String tast = "/exam/gettype.html?";
    //试题头部信息
    public static String tastitem = "/exam/getinfo.html?itemid=";
    //试卷头部信息
    public static String tastexamitem = "/paper/getinfo.html?itemid=";
    //试题答案解析
    public static String tastKey = "/exam/getkey.html?";
    //试卷答案解析
    public static String examKey = "/paper/getkey.html?";
    //试题内容
    public static String tastContent = "/exam/questions.html?";
    // 模拟卷
    public static String tastPaper = "/paper/questions.html?";
    //多选题组题下一题/提交
    public static String tastUpdate = "/exam/asyn.html?";
    //单选题多选题下一题/提交
    public static String tastNext = "/exam/complete.html";
    //考试组题下一题提交
    public static String tastPaperNext = "/paper/complete.html?";
    //获取模拟卷类别url
    public static String tattpaper = "/paper/gettype.html";
    //考试结束后生成分数及其详情地址
    public static String tastScore = "/paper/result.html";

    //继续上次考试
    public static String tastContinue = "/paper/continue.html";
    //模拟卷考试结束后提交
    public static String EndContinue = "/paper/finish.html";
    //章节练习和历届真题地址;
    public static String tastUrl = "http://app.coursehub.example/itembank/faway.html";
    // 历届真题 列表
    public static String tastlist = "http://app.coursehub.example/itembank/gettype.html?";
    // 历届真题进入组题 详情页
    public static String tastlistitem = "http://app.coursehub.example/itembank/getlist.html?";

    //套餐购买地址
    public static String myCombo = baseUrl + "/package/buycharge.html?userid=";



    /***********************************************************
    *                     会员功能：激活会员地址               *
    ***********************************************************/
    public static String vipActivity = baseUrl + "/activation.html?userid=";
    /***********************************************************
    *                    在线学校：活动地址                   *
    ***********************************************************/
	public static String  SchoolAcivity = url + "/courses.html?";
}
