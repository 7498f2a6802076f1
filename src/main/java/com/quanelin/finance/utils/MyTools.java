/*
 * Groups static helpers for network state, MD5 hashing, random strings, the device id and JSON
 * POST requests with an instance-driven self-update flow. The update runs in order: setVersions
 * records the installed versionCode and requests the version data with handler. handler parses ver
 * and wgt and, if ver is newer, shows a notice dialog. Choosing download opens a progress dialog
 * and starts downloadApp on a worker thread, which writes the package to external storage and
 * posts to handlers. handlers updates the bar and finally calls installApp, which checks package
 * name and signatures before opening the installer.
 */
package com.quanelin.finance.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import finance.yeecolor.com.mobile.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Instances keep a Context for dialogs, toasts, package lookups and starting the installer, plus
 * fields that carry state between update steps, so one object must drive a whole update; static
 * members use only the Context passed to them.
 */
public class MyTools {

    private Context context;
    /**
     * Alphabet for getRandom: 10 digits plus 26 lowercase and 26 uppercase letters, 62 characters
     * in all.
     */
    public static final String ALLCHAR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * what-codes routed by handlers; they must differ so progress updates and the install trigger
     * reach different cases.
     */
    private static final int UPDARE_TOKEN = 0x29;//开始更新进度条
    private static final int INSTALL_TOKEN = 0x31;//安装新软件
    /**
     * Returned by getNetType; WIFI and MOBILE are also the strings compared, ignoring case, with
     * the network type name, and since they are not final, reassigning one changes both the
     * comparison and the result.
     */
    public static String WIFI="WIFI";
    public static String MOBILE="MOBILE";
    public static String NOTNET="无网络";
    /**
     * Resolved once at class initialization; downloadApp creates this directory and writes
     * FILE_NAME, which installApp later reads back.
     */
    private static final String FILE_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "autoupdate" + File.separator;
    private static final String FILE_NAME = FILE_PATH + "autoupdate.apk";

    private ProgressBar progressBar;
    private Dialog dialog;
    /**
     * Written by the download thread, read when handlers receives UPDARE_TOKEN.
     */
    private int curProgress;  //当前进度
    /**
     * Set by the cancel button and reset at the start of each downloadApp; the loop checks it
     * before writing each chunk.
     */
    private boolean isCancel;// 是否停止下载
    /**
     * Package address from the wgt key of the version reply; downloadApp opens it, so handler must
     * have set it first.
     */
    private String wgt;
    /**
     * Stored as double so it compares directly with the ver value parsed by getDouble.
     */
    private double loadversion;//当前版本
    private String jsonString;
    private String message = "检测到本程序有新版本发布，建议您更新！";


    public MyTools(Context context) {
        this.context = context;
    }
    //判断当前网络状态
    public  static String getNetType(Context context) {
        // Returns WIFI or MOBILE for a connected network of that type name, NOTNET when there is
        // no active network or it is not connected, and the empty string for a connected network
        // of any other type.
        String netStatic="";
        ConnectivityManager con = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo networkInfo = con.getActiveNetworkInfo();

        if(networkInfo!=null&&networkInfo.isConnected()){
            String typeName = networkInfo.getTypeName();
            if(typeName.equalsIgnoreCase(WIFI)) {
                netStatic=WIFI;
            } else if(typeName.equalsIgnoreCase(MOBILE)){
                netStatic=MOBILE;
            }
        }else{
            netStatic=NOTNET;
        }
        return netStatic;
    }
    public static boolean isNetOpen(Context context){

        ConnectivityManager con = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = con.getActiveNetworkInfo();
        // True only when an active network exists and is connected; the network type is not
        // checked.
        if(networkInfo!=null&&networkInfo.isConnected()){
            return true;
        }else{
            return false;
        }

    }
    //MD5加密
    public static String  getMD5(String str){
     // Returns the lowercase hex MD5 of the UTF-8 bytes, 32 characters long; if either caught
     // exception occurs it returns the empty string, while a null str throws NullPointerException,
     // which is not caught.
     String   value="";
        MessageDigest msgDigest = null;
        try {
            msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.update(str.getBytes("UTF-8"));

            byte[] encryption =msgDigest.digest();

            StringBuffer strBuf = new StringBuffer();

            for (int i = 0; i < encryption.length; i++) {
                // Pads single-digit values so every byte gives two characters: 0x0A gives "a",
                // written as "0a"; masking with 0xff turns a negative byte such as -1 into 255,
                // giving "ff".
                if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
                    strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
                } else {
                  strBuf.append( Integer.toHexString(0xff & encryption[i]));
                }
            }
            value=strBuf.toString();
        } catch (NoSuchAlgorithmException e) {

        } catch (UnsupportedEncodingException e) {

        }
        return value;
    }
    //随机数生成
    public static String getRandom(int count) {
        // Picks count characters independently and uniformly from ALLCHAR with a new Random per
        // call; a count of zero or less gives the empty string, and count 4 gives a string such as
        // "a9Zk".
        StringBuffer sb = new StringBuffer();
        String str = ALLCHAR;
        Random r = new Random();
        for(int i  = 0  ; i  <count;  i ++) {
            int num = r.nextInt(str.length());
            sb.append( str.charAt(num));
        }
        return sb.toString();
    }
    public static String getDeviceId(Context context)   {
        // Reads ANDROID_ID through the given context's resolver and returns it unchanged.
        String  androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }
    // http支付请求
    public static byte[] httpPost(String url, String params) {
        // Rejects a null or empty url before any client is built.
        if (null == url || 0 == url.length()) {
            Log.e("zy", "httpPost, url is null");
            return null;
        }
        HttpClient httpClient = getNewHttpClient();
        HttpPost httpPost = new HttpPost(url);
        byte[] rst = null;

        try {
            // params is sent as a UTF-8 body labeled as JSON, and Accept asks for a JSON reply.
            StringEntity entity = new StringEntity(params, "UTF-8");
            httpPost.setEntity(entity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            HttpResponse resp = httpClient.execute(httpPost);
            // Any status other than 200 gives null, and so does any exception below, so a non-null
            // result always holds the full body of a 200 reply.
            if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                Log.e("zy", "httpGet fail, status code = " + resp.getStatusLine().getStatusCode());
                return null;
            }

            rst = EntityUtils.toByteArray(resp.getEntity());
        } catch (Exception e) {
            Log.e("zy","httpPost exception, e = " + e.getMessage());
            e.printStackTrace();
        }

        return rst;
    }
    //http请求
    private static HttpClient getNewHttpClient() {
        // Registers http on port 80 with plain sockets and https on 443 with the default SSL
        // socket factory, sets HTTP/1.1 and a UTF-8 content charset, and shares one thread-safe
        // connection manager; if any step throws, a DefaultHttpClient with default settings is
        // returned.
        HttpClient httpClient = null;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            HttpParams params = new  BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params,  "UTF-8");
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https",sf,  443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,  registry);
            Log.i("zy", ccm.toString() + "0000");
            httpClient = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            httpClient = new DefaultHttpClient();
        }
        return httpClient;
    }
    //文件存储
    private  void saveFile(String str){
        // Writes str and a line break to Mobile/image/text.txt under external storage, creating
        // missing parent directories; opening the stream truncates the file, so each call replaces
        // the earlier text.
        File file=new File(Environment.getExternalStorageDirectory(),"Mobile/image/text.txt");

        try {
            if (!file.exists()){
                file.getParentFile().mkdirs();
            }
            FileOutputStream out=new FileOutputStream(file);
            PrintWriter printWriter=new PrintWriter(out,true);
            printWriter.println(str);
            printWriter.close();
            out.close();

        }  catch (Exception e) {
            e.printStackTrace();
        }


    }
    //读取文本
    private String readFile(){
        // Joins the lines of that same file with no separators, so text saved as "a\nb" reads back
        // as "ab"; a missing file gives the empty string, and a read error returns whatever was
        // appended before it.
        StringBuffer str= new StringBuffer();
        File file=new File(Environment.getExternalStorageDirectory(),"Mobile/image/text.txt");
        BufferedReader br;
        try {
            if (file.exists()){
               br  = new BufferedReader(new FileReader(file));
                String tempString = null;
                while ((tempString = br.readLine()) != null) {
                    str.append(tempString);
                }
                br.close();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return str.toString();
    }


    public void setVersions(Context context){
        PackageManager manager = context.getPackageManager();
         PackageInfo  packageInfo = null;
        try {
            // If the package lookup fails, the exception is printed and no version request is
            // sent.
            packageInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            loadversion=packageInfo.versionCode;
            // handler reads the reply from the "result" entry of the message's data Bundle.
            getNetWork.getData(getNeworkUrl.versions,handler);
        }  catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
    /**
     * Built during construction, so it runs on the Looper of the thread that created this object.
     * Example: installed versionCode 12 with ver 13 shows the notice dialog, while ver 12 shows
     * the up-to-date toast; bad JSON or a missing key is caught and printed, and nothing is shown.
     */
    public Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            jsonString = msg.getData().getString("result");

            try {
                JSONObject object =new JSONObject(jsonString);
                double version=object.getDouble("ver");
                // wgt is stored before the comparison, so it is set even when no update is
                // offered.
                wgt=object.getString("wgt");
                if (loadversion<version){
                    showNoticeDialog(context);
                }else{
                    Toast.makeText(context,"已是最新版本",Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    //显示对话框提示更新
    public void showNoticeDialog(Context context) {
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("版本更新");
        builder.setMessage(message);
        // 更新
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the notice first so only the progress dialog remains on screen.
                dialog.dismiss();
                // 显示下载对话框
                showDownloadDialog();
            }
        });
        // 稍后更新
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 显示下载对话框
     */
    public void showDownloadDialog() {
        // 构造软件下载对话框
        View view = LayoutInflater.from(context).inflate(R.layout.down_prograss, null);
        // progressBar must be bound before downloadApp starts, because every UPDARE_TOKEN message
        // sets its progress.
        progressBar = (ProgressBar) view.findViewById(R.id.down_progressBars);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件版本更新");
        builder.setView(view); // 从xml引入进度条对话框
        // 右下取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The loop stops at its next chunk; the partly written file stays on disk, and no
                // install is posted on either completion path.
                isCancel = true;
            }
        });
        // Kept in a field so the download thread can dismiss it when the download completes.
        dialog = builder.create();
        dialog.show();
        // Started after show so the dialog and bar exist when the first progress message arrives.
        downloadApp(); // 下载apk事件
    }

    /**
     * 下载apk程序
     */
    public void downloadApp() {
        // Reset before the thread starts so a cancel from an earlier download does not stop this
        // one.
        isCancel = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(wgt);                // 获得网络链接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect(); // getContentLength()总字节数
                    // getContentLength gives -1 when the server sends no length, which selects the
                    // end-of-stream completion path after the loop.
                    long length = conn.getContentLength();                    // 获取文件响应流信息
                    InputStream is = conn.getInputStream();                  //  FileOutputStream, 以指定的文件对文件内容进行写操作
                    File APKFilePath = new File(FILE_PATH);
                    if (!APKFilePath.exists()) {APKFilePath.mkdir();}
                    // Opening FILE_NAME truncates any earlier download.
                    FileOutputStream fos = new FileOutputStream(new File(FILE_NAME));
                    byte[] buffer = new byte[1024];
                    long last = 0;
                    int len = 0;
                    // 不断读写数据，向SD卡中写入数据
                    while ((len = is.read(buffer)) != -1) {
                        if (isCancel == true) {
                            break;
                        } else {
                            fos.write(buffer, 0, len);

                            last += len;
                            // Float division before scaling: 51200 of 204800 bytes gives 0.25 *
                            // 100 = 25.
                            curProgress = (int) (((float) last / length) * 100);

                            // 向handle发送更新进度条消息
                            handlers.sendEmptyMessage(UPDARE_TOKEN);
                            // 下载完毕（长度未知时为-1，读到流尾才算完）
                            if (length >= 0 && last >= length) {
                                // With a known length, completion is declared as soon as the
                                // written count reaches it, without waiting for end of stream.
                                dialog.dismiss();
                                handlers.sendEmptyMessage(INSTALL_TOKEN); // 下载完毕进行安装动作
                                break;
                            }
                        }
                    }
                    // With no known length, install is triggered once the stream ends, unless the
                    // user cancelled.
                    if (length < 0 && !isCancel) {
                        dialog.dismiss();
                        handlers.sendEmptyMessage(INSTALL_TOKEN);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    conn.disconnect();

                } catch (Exception e) {
                    // A failure to connect, read or write ends the thread after logging the
                    // address; no install message is sent and the dialog is not dismissed.
                    e.printStackTrace();
                    Log.i("zy",wgt + "地址");
                }
            }
        }).start();
    }

    /*
     * 实例化一个handler， 刷新进度条Ui
     */
    public final  Handler  handlers = new Handler() {
        // Runs on the Looper bound at construction, which carries the worker thread's progress to
        // the ProgressBar; other what values are ignored.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDARE_TOKEN:
                    progressBar.setProgress(curProgress);
                    break;
                case INSTALL_TOKEN:
                    installApp(); // 安装新程序
                    break;
            }
        }
    };

    /**
     * 安装应用
     */
    public void installApp() {
        // Does nothing when the file is missing or fails isSignedLikeThisApp; otherwise asks the
        // system to view it as a package archive.
        File appFile = new File(FILE_NAME);
        if (!appFile.exists()) {
            return;
        }
        if (!isSignedLikeThisApp(appFile)) {
            Log.e("zy", "installApp, package or signature mismatch");
            return;
        }// 跳转到新版本应用安装页面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + appFile.toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Accepts the archive only when it parses, declares this app's package name, and has a
     * non-empty signature array equal element by element, in the same order, to the installed
     * app's; a failed lookup gives false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo current = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSigs = archiveInfo.signatures;
            return archiveSigs != null && archiveSigs.length > 0
                    && Arrays.equals(archiveSigs, current.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
