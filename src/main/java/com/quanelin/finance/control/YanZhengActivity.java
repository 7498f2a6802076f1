/*
 * Collects a verification code for the phone number passed in the "phone" extra and forwards it to
 * MymessageActvity. Tapping the code button starts a 60-second countdown and posts the number to
 * the verification endpoint, and handler shows the message from the server's reply. The title-bar
 * finish button reads the typed code. If the code is not empty, it starts the next screen with the
 * code and phone in a "yanzheng" bundle and closes this one.
 */
package com.quanelin.finance.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.Titles;

import finance.yeecolor.com.mobile.R;

import org.json.JSONObject;

public class YanZhengActivity extends BaseActivity{
    private View view;
    private TimeCount timeCount;
    private String phone;
    private Button yanzheng_ma;
    private  RequestParams params;
    private  String numma;
    private Intent intent;
private EditText yanzheng_get;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_yanzheng, null);
        setContentView(view);
        phone=getIntent().getStringExtra("phone");
        Titles.initTitle(view, getString(R.string.yanzheng));
        yanzheng_ma= (Button) view.findViewById(R.id.yanzheng_ma);
       yanzheng_get = (EditText) view.findViewById(R.id.yanzheng_get);
        Titles.initBack(view, R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        Titles.initTitleRight(view, getString(R.string.finish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numma=yanzheng_get.getText().toString().trim();
                // Because the text is trimmed, input made only of spaces counts as empty and is
                // refused.
                if (numma==null||numma.equals("")){
                    Toast.makeText(YanZhengActivity.this,"验证码不能为空!",Toast.LENGTH_SHORT).show();
                }else{
                    intent=new Intent(YanZhengActivity.this,MymessageActvity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("numbers",numma);
                    bundle.putString("phone",phone);
                    // isButton is set to 1 on this path.
                    bundle.putInt("isButton",1);
                    intent.putExtra("yanzheng",bundle);
                    startActivity(intent);
                    // Finishing here removes this screen from the back stack, so going back from
                    // the next screen skips it.
                    finish();
                    overridePendingTransition(0,0);
                }
            }
        });
        // 60000 ms in total with a 1000 ms interval gives about one tick per second for a minute.
        timeCount = new TimeCount(60000, 1000);
        yanzheng_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts before the request is sent and runs whatever the reply is,
                // so a failed request still keeps the button unclickable for the full minute.
                timeCount.start();
                params=new RequestParams();
                params.put("mobile",phone);
                // The token is sent empty on this request.
                params.put("token","");
                getNetWork.postData(getNeworkUrl.url+getNeworkUrl.yanzheng,params,handler);
            }
        });
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result=msg.getData().getString("result");
            try {
                JSONObject object=new JSONObject(result);
                // Every code shows the server's msg. A reply that is not JSON or has no "code"
                // shows 网络异常.
                int code=object.getInt("code");
                if (code==100){
                    String msgs=object.getString("msg");
                    Toast.makeText(YanZhengActivity.this,msgs,Toast.LENGTH_SHORT).show();
                }else{
                    String msgs=object.getString("msg");
                    Toast.makeText(YanZhengActivity.this,msgs,Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(YanZhengActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
            }
        }
    };
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is turned off on every tick and turned back on only in onFinish, so the
            // button can send one request per countdown.
            yanzheng_ma.setClickable(false);
            // Integer division truncates the seconds. For example, 59400 ms left shows 59s, and
            // 999 ms left shows 0s.
            yanzheng_ma.setText("倒计时："+millisUntilFinished / 1000 +"s");
        }

        @Override
        public void onFinish() {
            yanzheng_ma.setText("获取验证码");
            yanzheng_ma.setClickable(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, and the zero transition removes the exit
        // animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks once the screen is gone, so onTick and onFinish no longer update the
        // button of a destroyed view.
        timeCount.cancel();
    }
}
