/*
 * Runs a one-question-at-a-time quiz screen in one of two modes, "tast" or "exam", picked from the
 * launching intent's bundle. setData posts the mode's request through getNetWork.postData, and the
 * reply arrives on a Handler (handler or handlerExam). That handler passes the JSON data to
 * setTastData, which fills the option list, the step and score counters, and the question media:
 * text, an image downloaded on a worker thread, or looping video on a SurfaceView. Taps on options
 * record the answer in exam_right or pickedRights. The confirm button opens a dialog showing the
 * explanation, and its OK button works out exam_right and sends it through setOnClick. nextHandler
 * then either loads the next question with setData or closes the screen. Fields such as exam_id,
 * exam_right, single and content are shared by all these callbacks, so each reply overwrites what
 * the next request will send.
 */
package com.quanelin.finance.control;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.quanelin.finance.adapter.DialogAdapter;
import com.quanelin.finance.adapter.TastDetailAdapter;
import com.quanelin.finance.model.mydetail;
import com.quanelin.finance.utils.getNetWork;
import com.quanelin.finance.utils.getNeworkUrl;
import com.quanelin.finance.view.RecycleViewDivider;

import finance.yeecolor.com.mobile.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so the video surface's create and destroy events drive when
 * the MediaPlayer is given its display and data source, and when it is released.
 */
public class TastDetailActivity extends BaseActivity implements SurfaceHolder.Callback{
    private RecyclerView tastitem_recycler;
    /**
     * Options of the current question, each with answer text and a right flag. setTastData
     * replaces this list for every question and hands it to the adapter; setData empties it before
     * a reload, and popupWindow and countRightOptions read it.
     */
    private List<mydetail.Exam> list = new ArrayList<mydetail.Exam>();
    private TastDetailAdapter adapter;
    private TextView tastdetail_error;
    private TextView tastdetail_correct;
    private TextView tastdetail_total;
    private TextView tastdetail_number;
    private TextView tastdetail_title;
    private ImageView tastitem_image;
    private TextView tastitem_text;
    private Button tastdetail_ok;
    /**
     * Read from the private "login" preferences in initView and sent with every request this
     * screen makes.
     */
    private String token;
    private View mView;
    private SharedPreferences preferences = null;
    private TextView title_content;
    private TextView tastdetail_updapte;
    private TextView tastdetail_else;
    private ImageButton tastdetail_back;
    private Bundle bundle;
    private String title;
    private String key;
    /**
     * Either "tast" or "exam", from the intent bundle; any other value makes setData, skip and
     * setOnClick send nothing.
     */
    private String tastTyped;
    /**
     * Set only in "tast" mode and sent as the "typed" parameter.
     */
    private String id;
    /**
     * Raw text of the latest reply; every handler overwrites it.
     */
    private String jsonString;
    private boolean working;
    private Thread mThread;
    private View dialogView;
    /**
     * count, current, right and wrong are copied as strings from the latest question reply and
     * shown by NotifyUI.
     */
    private String count;
    private String current;
    private String right;
    private String wrong;
    private LinearLayout dd;
    private Dialog dialog;
    private LinearLayout tast_dialog_linearlayout;
    private RecyclerView tast_dialog_recyclerView;
    private EditText tast_dialog_edittext;
    private Button tast_dialog_ok;
    /**
     * "0" makes a tap replace exam_right with that option's flag; "1" makes taps add flags to
     * pickedRights for the dialog to total up.
     */
    private String single;
    /**
     * Explanation text from the reply, shown in the confirm dialog's edit box.
     */
    private String explain;
    private DialogAdapter dialogAdapter;
    /**
     * Set by any option tap and cleared when the confirm dialog opens, so each confirm needs at
     * least one new tap.
     */
    private boolean isSelect = false;


    /**
     * exam_id and exam_right are what skip and setOnClick send; per the skip doc comment
     * exam_right is "1" for correct and "0" for wrong.
     */
    private String exam_id;
    private String exam_right;
    private Button dialog_mpage_continue;
    private Button dialog_mpage_end;
    private TextView dialog_mpage_text;
    /**
     * Holds two kinds of value: the dialog text built in handlerExam, and the media path or text
     * set in setTastData. surfaceCreated reads it when the video surface appears, so the video
     * source is whatever content holds at that moment.
     */
    private String content;
    /*考试结束*/
    private Handler EndHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            jsonString = msg.getData().getString("result");
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                int code = jsonObject.getInt("code");
                if (code == 100) {
                    Toast.makeText(TastDetailActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TastDetailActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /*继续考试*/
    private Handler ContinueHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            jsonString = msg.getData().getString("result");
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                int code = jsonObject.getInt("code");
                if (code == 100) {
                    setOnClick();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles a paper-mode question reply. exam_right and exam_id are saved before branching so a
     * later continue can send them. With mpage "0", a timeout of "0" draws the question and "1"
     * opens the end-or-continue dialog. With mpage "1", a section summary is shown in the dialog
     * instead. Codes other than 100 are ignored.
     */
    private Handler handlerExam = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            jsonString = msg.getData().getString("result");
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                int code = jsonObject.getInt("code");
                if (code == 100) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    exam_right = data.getString("exam_right");
                    exam_id = data.getString("exam_id");
                    String mpage = data.getString("mpage");
                    if (mpage.equals("0")) {
                        String timeout = data.getString("timeout");
                        if (timeout.equals("0")) {
                            setTastData(data);
                        } else if (timeout.equals("1")) {
                            Dialog("超时");
                        }
                    } else if (mpage.equals("1")) {
                        JSONObject section = data.getJSONObject("section");
                        JSONObject info = section.getJSONObject("info");
                        // With section name "X", noq "5" and scores "2", the text becomes "题型:X
                        // 5道题   每题2分".
                        content = "题型:" + section.getString("name") + "   " + info.getString("noq") + "道题" + "   每题" + info.getString("scores") + "分";
                        Dialog(content);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Right flags of the options tapped in multi-choice mode. A position is not added again while
     * the adapter's getIsClear reports Boolean.TRUE for it. The list is emptied after the dialog's
     * OK button.
     */
    private List<String> pickedRights = new ArrayList<String>();
    private List<String> isOk= new ArrayList<String>();
    /**
     * Shows the mode dialog at 60% of the display width; touching outside it does not close it.
     * The end button is made visible only for the exact string the timeout branch passes. The
     * dialog field is overwritten here, so onBackPressed dismisses whichever dialog was built
     * last.
     */
    private void Dialog(String content) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_mpage, null);
        dialog_mpage_text = (TextView) dialogView.findViewById(R.id.dialog_mpage_text);
        dialog_mpage_end = (Button) dialogView.findViewById(R.id.dialog_mpage_end);
        dialog_mpage_continue = (Button) dialogView.findViewById(R.id.dialog_mpage_continue);
        if (content.equals("超时")) {
            dialog_mpage_end.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);// 点击Dialog之外的地方Dialog不会消失
        Window dialogWindow = dialog.getWindow();// 取得Dialog 的 Window对象
        dialog.setContentView(dialogView);/*必须把Dialog设置view放在Dialog创建后setParams前*/
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For a display 1080 pixels wide, the dialog is (int)(1080 * 0.6) = 648 pixels wide.
        lp.width = (int) (display.getWidth() * 0.6); // 设置宽度
        dialogWindow.setAttributes(lp);
        dialog.show();// 显示Dialog
        dialog_mpage_text.setText(content);
        dialog_mpage_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue posts the request first and then closes the dialog; the next question
                // arrives later through ContinueHan and nextHandler.
                tastContinue();
                dialog.dismiss();
            }
        });
        dialog_mpage_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*结束*/
                dialog.dismiss();
                // End sends the end request before finishing, so EndHandler's toast can still
                // appear after the screen has closed.
                endTast();
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }
    /**
     * 结束考试
     */
    private void endTast() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("key", key);
        requestParams.put("token", token);/*token*/
        getNetWork.postData(getNeworkUrl.url + getNeworkUrl.EndContinue, requestParams, EndHandler);
    }

    /**
     * 继续考试
     */
    private void tastContinue() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("key", key);
        requestParams.put("token", token);/*token*/
        getNetWork.postData(getNeworkUrl.url + getNeworkUrl.tastContinue, requestParams, ContinueHan);
    }


    /**
     * Handles a practice-mode question reply. The check flag "0" makes the update button
     * INVISIBLE, which keeps its layout space, and any other value shows it. The data then goes to
     * setTastData. Code 403 toasts the message; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            jsonString = msg.getData().getString("result");
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                int code = jsonObject.getInt("code");
                if (code == 100) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String check = data.getString("check");
                    if (check.equals("0")) {
                        tastdetail_updapte.setVisibility(View.INVISIBLE);
                    } else {
                        tastdetail_updapte.setVisibility(View.VISIBLE);
                    }
                    setTastData(data);
                } else if (code == 403) {
                    Toast.makeText(TastDetailActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles the reply to setTastUpdate. On code 100 it empties the adapter and reloads the
     * question through setData; any other code only toasts the message.
     */
    private Handler tastUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            jsonString = msg.getData().getString("result");
            try {
                // The field gets a fresh empty list before parsing, even when the reply then
                // fails.
                list = new ArrayList<mydetail.Exam>();
                JSONObject jsonObject = new JSONObject(jsonString);
                int code = jsonObject.getInt("code");
                String msgs = jsonObject.getString("msg");
                if (code == 100) {
                    Toast.makeText(TastDetailActivity.this, "" + msgs, Toast.LENGTH_SHORT).show();
                    adapter.clearList();
                    adapter.notifyDataSetChanged();
                    setData();
                } else {
                    Toast.makeText(TastDetailActivity.this, "" + msgs, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private String msgs;
    /**
     * Handles the reply to skip or setOnClick. A complete value of "0" fetches the next question
     * through setData. A value of "1" closes the screen with no animation and then toasts the
     * message inside data. Code 403 toasts the top-level message.
     */
    private Handler nextHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                jsonString = msg.getData().getString("result");
                JSONObject jsonObject = new JSONObject(jsonString);
                int code = jsonObject.getInt("code");
                if (code == 100) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (data.getString("complete").equals("0")) {
                        setData();
                    } else if ((data.getString("complete").equals("1") )) {
                        finish();
                        TastDetailActivity.this.overridePendingTransition(0, 0);
                        Toast.makeText(TastDetailActivity.this, "" + data.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } else if (code == 403) {
                    Toast.makeText(TastDetailActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The order matters: preferences must exist before initView reads the token, views must be
     * bound before initView uses them, and initData must create the adapter before setData's reply
     * handler calls it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(this).inflate(R.layout.activity_tastdetail, null);
        preferences = getSharedPreferences("login", MODE_PRIVATE);
        setContentView(mView);
        findViewById();
        initView();
        initData();
    }

    /**
     * Attaches the adapter to the shared list and wires option taps, then asks for the first
     * question. single is set in setTastData before any option rows exist, so a tap always sees a
     * value.
     */
    private void initData() {
        adapter = new TastDetailAdapter(this, list);
        tastitem_recycler.setAdapter(adapter);
        adapter.setOnClickItemListeren(new TastDetailAdapter.OnItemClickListener() {
            @Override
            public void OnClickItem(View view, int position) {
                isSelect = true;
                // The tapped row's number and content views are marked selected directly, in
                // addition to the adapter state changes below.
                TextView tastdetailNumber = (TextView) view.findViewById(R.id.item_tastdetail_number);
                TextView tastdetailConntent = (TextView) view.findViewById(R.id.item_tastdetail_content);
                tastdetailNumber.setSelected(true);
                tastdetailConntent.setSelected(true);
                // Single choice: the last tapped option's right flag becomes exam_right, and
                // setClear(position) is applied to the adapter for that position.
                if (single.equals("0")) {
                    exam_right = list.get(position).getRight();
                    adapter.setClear(position);
                } else if (single.equals("1")) {
                    // Boolean.TRUE.equals returns false for null, so a position counts as not
                    // cleared unless the adapter reports exactly TRUE.
                    if (!Boolean.TRUE.equals(adapter.getIsClear(position))) {
                        pickedRights.add(list.get(position).getRight());
                    }
                    adapter.setSelect(position);
                }
                adapter.notifyDataSetChanged();
            }
        });
        setData();
    }

    /**
     * Needs the launching intent to carry the "itemactiviy" bundle with a tastTyped entry; "tast"
     * mode also reads id, "exam" mode only key.
     */
    private void initView() {
        token = preferences.getString("token", "");
        bundle = getIntent().getBundleExtra("itemactiviy");
        tastTyped = bundle.getString("tastTyped");
        title = bundle.getString("title");
        if (tastTyped.equals("tast")) {
            key = bundle.getString("key");
            id = bundle.getString("id");
        } else if (tastTyped.equals("exam")) {
            key = bundle.getString("key");
        }
        title_content.setText(title);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        tastitem_recycler.setLayoutManager(linearLayoutManager);
        // The options get a divider drawn in light grey rgb(211, 211, 211).
        tastitem_recycler.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 1, Color.rgb(211, 211, 211)));
    }

    /**
     * A no-argument overload that binds every view through Activity.findViewById(int) and sets up
     * the header buttons: back closes the screen with no animation, update calls setTastUpdate,
     * and the else button skips the question.
     */
    private void findViewById() {
        tastdetail_error = (TextView) findViewById(R.id.tastdetail_error);
        tastdetail_correct = (TextView) findViewById(R.id.tastdetail_correct);
        tastdetail_total = (TextView) findViewById(R.id.tastdetail_total);
        tastdetail_number = (TextView) findViewById(R.id.tastdetail_number);
        tastdetail_title = (TextView) findViewById(R.id.tastdetail_titles);
        tastitem_image = (ImageView) findViewById(R.id.tastitem_image);
        tastitem_surface = (SurfaceView) findViewById(R.id.tastitem_surface);
        tastitem_recycler = (RecyclerView) findViewById(R.id.tastitem_recycler);
        tastdetail_ok = (Button) findViewById(R.id.tastdetail_ok);
        tastitem_text = (TextView) findViewById(R.id.tastitem_text);
        tastdetail_back = (ImageButton) findViewById(R.id.tastdetail_back);
        tastdetail_updapte = (TextView) findViewById(R.id.tastdetail_updapte);
        tastdetail_else = (TextView) findViewById(R.id.tastdetail_else);
        title_content = (TextView) findViewById(R.id.tastdetail_content);
        dd = (LinearLayout) findViewById(R.id.dd);
        tastdetail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        tastdetail_updapte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTastUpdate();
            }
        });
        tastdetail_else.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip();
            }
        });
        tastdetail_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only if an option was tapped since the last confirm; otherwise
                // a prompt toast is shown.
                if (isSelect) {
                    popupWindow();
                    isSelect = false;
                } else {
                    Toast.makeText(getApplicationContext(), "请选择", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 清除重新设置
     */
    private void setData() {
        if (list.size() != 0) {
            list.clear();
        }
        if (tastTyped.equals("tast")) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("typed", id);
            requestParams.put("key", key);
            requestParams.put("token", token);/*token*/
            getNetWork.postData(getNeworkUrl.url + getNeworkUrl.tastContent, requestParams, handler);
        } else if (tastTyped.equals("exam")) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("key", key);
            requestParams.put("token", token);/*token*/
            getNetWork.postData(getNeworkUrl.url + getNeworkUrl.tastPaper, requestParams, handlerExam);
        }
    }

    /**
     * Parses one question reply into the shared fields, in this order: terms (right and wrong
     * counts), ids, answer settings, question type and content, step counters, then options. The
     * first missing key throws and stops the parse there, so fields set before it keep their new
     * values and the screen is not redrawn.
     */
    private void setTastData(JSONObject data) {
        try {
            list = new ArrayList<mydetail.Exam>();
            mydetail detail = new mydetail();
            mydetail.Terms terms = new mydetail.Terms();
            JSONObject jsonTerms = data.getJSONObject("terms");
            terms.setRight(jsonTerms.getString("right"));
            terms.setWrong(jsonTerms.getString("wrong"));
            right = jsonTerms.getString("right");
            wrong = jsonTerms.getString("wrong");
            detail.setTerms(terms);
            exam_id = data.getString("exam_id");
            exam_right = data.getString("exam_right");
            JSONObject exam = data.getJSONObject("exam");

            mydetail.Answer answer = new mydetail.Answer();
            JSONObject jsonAnswer = exam.getJSONObject("answer");
            answer.setSingle(jsonAnswer.getString("single"));
            explain = jsonAnswer.getString("explain");
            single = jsonAnswer.getString("single");
            detail.setAnswer(answer);
            mydetail.Questions questions = new mydetail.Questions();
            JSONObject jsonQuestions = exam.getJSONObject("questions");
            questions.setExam_type(jsonQuestions.getString("exam_type"));
            questions.setTitle(jsonQuestions.getString("title"));

            // content gets the image path, video path or short text for the matching type and is
            // emptied for "raido"; any other type leaves the previous content in place.
            if (jsonQuestions.getString("exam_type").equals("image")) {
                questions.setTheme(jsonQuestions.getString("thumb"));
                content = jsonQuestions.getString("thumb");
            } else if (jsonQuestions.getString("exam_type").equals("video")) {
                questions.setTheme(jsonQuestions.getString("video"));
                content = jsonQuestions.getString("video");
            } else if (jsonQuestions.getString("exam_type").equals("short")) {
                questions.setTheme(jsonQuestions.getString("infos"));
                content = jsonQuestions.getString("infos");
            } else if (jsonQuestions.getString("exam_type").equals("raido")) {
                content = "";
            }
            detail.setQuestions(questions);
            mydetail.Step step = new mydetail.Step();
            JSONObject jsonStep = data.getJSONObject("step");
            step.setCount(jsonStep.getString("count"));
            step.setCurrent(jsonStep.getString("current"));
            detail.setStep(step);
            count = jsonStep.getString("count");
            current = jsonStep.getString("current");

            // Each option keeps its answer text and right flag; countRightOptions treats "1" as
            // correct, and the dialog treats "0" as wrong.
            JSONArray jsonArray = exam.getJSONArray("option");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mydetail.Exam exams = new mydetail.Exam();
                exams.setAnswer(jsonObject.getString("answer"));
                exams.setRight(jsonObject.getString("right"));
                list.add(exams);
            }
            detail.setExam(list);
            adapter.setData(list, true);
            adapter.notifyDataSetChanged();

            // The title gets a single or multiple choice suffix from the single flag; any other
            // flag value leaves the previous title text.
            if (jsonAnswer.getString("single").equals("0")) {
                tastdetail_title.setText(jsonQuestions.getString("title") + "(单选)");
            } else if (jsonAnswer.getString("single").equals("1")) {
                tastdetail_title.setText(jsonQuestions.getString("title") + "(多选)");
            }
            // Runs after step and terms are parsed so the counters show this question's values.
            NotifyUI();
            setType(jsonQuestions.getString("exam_type"), content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For current "3" and count "10", the labels read "3 /" and "10".
     */
    private void NotifyUI() {
        tastdetail_number.setText("" + current + " /");
        tastdetail_total.setText("" + count);
        tastdetail_correct.setText("" + right);
        tastdetail_error.setText("" + wrong);
    }

    /**
     * Always shows the confirm button, then shows only the view that fits the type. An unknown
     * type changes nothing else, so the previous media view stays visible.
     */
    private void setType(String type, final String content) {
        tastdetail_ok.setVisibility(View.VISIBLE);
        if (type.equals("raido")) {
            //设置gone
            tastitem_image.setVisibility(View.GONE);
            tastitem_surface.setVisibility(View.GONE);
            tastitem_text.setVisibility(View.GONE);
        } else if (type.equals("short")) {
            //设置gone
            tastitem_image.setVisibility(View.GONE);
            tastitem_surface.setVisibility(View.GONE);
            tastitem_text.setVisibility(View.VISIBLE);
            tastitem_text.setText("" + content);
        } else if (type.equals("video")) {
            //设置gone
            tastitem_image.setVisibility(View.GONE);
            tastitem_text.setVisibility(View.GONE);
            tastitem_surface.setVisibility(View.VISIBLE);
            setMediaplayer();
        } else if (type.equals("image")) {
            //设置gone
            tastitem_image.setVisibility(View.VISIBLE);
            tastitem_surface.setVisibility(View.GONE);
            tastitem_text.setVisibility(View.GONE);
            // The download runs on a new thread because network access is not allowed on the UI
            // thread. The decoded bitmap is posted back with runOnUiThread, since views may only
            // be changed there. On any exception the trace is printed and the image view keeps its
            // old picture.
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    working = true;
                    try {
                        URL url = new URL(getNeworkUrl.url + content);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        InputStream inputStream = connection.getInputStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        //在UI线程更新ui
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tastitem_image.setImageBitmap(bitmap);
                            }
                        });
                        // The stream is closed only after decoding has finished, so the posted
                        // bitmap no longer depends on it.
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mThread.start();
        }
    }

    /*视频播放*/
    private MediaPlayer mediaPlayers;
    private SurfaceView tastitem_surface;
    private SurfaceHolder holder;

    /**
     * Creates a new player for a video question. If an old player still exists, the surface from
     * the previous video question is still alive and will not fire surfaceCreated again. In that
     * case the old player is released and surfaceCreated is called directly to start the new
     * source. Otherwise playback waits for the surface callback.
     */
    private void setMediaplayer() {
        /*上一道视频题的播放器还在，它的surface不会再创建一次*/
        boolean surfaceKept = mediaPlayers != null;
        if (surfaceKept) {
            mediaPlayers.release();
        }
        mediaPlayers = new MediaPlayer();
        holder = tastitem_surface.getHolder();
        holder.addCallback(this);
        // Playback starts only once prepareAsync in surfaceCreated has finished.
        mediaPlayers.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayers.start();
            }
        });
        if (surfaceKept) {
            surfaceCreated(holder);
        }
    }

    /**
     * Gives the player the display, looping and the URL built from content, then prepares it
     * without blocking. If surfaceDestroyed already nulled the player, setMediaplayer builds a new
     * one; surfaceKept is false in that call, so it does not call back here again.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        /*播放器已随上一个surface释放*/
        if (mediaPlayers == null) {
            setMediaplayer();
        }
        try {
            mediaPlayers.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayers.setDisplay(holder);
            /*设置循环播放*/
            mediaPlayers.setLooping(true);
            // The data source must be set before prepareAsync, as the MediaPlayer state order
            // requires. An IOException here is only printed, and the video does not start.
            mediaPlayers.setDataSource(this, Uri.parse(getNeworkUrl.url + content));
            if (mediaPlayers.isPlaying()) {
                mediaPlayers.stop();
            }
            mediaPlayers.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Stops and releases the player, then nulls it so the next surfaceCreated builds a fresh one.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayers != null) {
            mediaPlayers.stop();
        }
        mediaPlayers.release();
        mediaPlayers = null;
    }

    /**
     * Asks the server to update the practice set identified by id and key; on success
     * tastUpdateHandler reloads the question.
     */
    private void setTastUpdate() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("typed", id);
        requestParams.put("key", key);
        requestParams.put("token", token);/*token*/
        getNetWork.postData(getNeworkUrl.url + getNeworkUrl.tastUpdate, requestParams, tastUpdateHandler);
    }

    /**
     * 下一题api
     * exam_id string 是 题目ID
     * exam_right string 是 正确结果，1为正确，0为错误
     */
    private void skip() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("key", key);
        requestParams.put("token", token);/*token*/
        requestParams.put("exam_right", "0");/*是否正确*/
        requestParams.put("exam_id", exam_id);/*题目*/
        if (tastTyped.equals("tast")) {
            requestParams.put("typed", id);
            getNetWork.postData(getNeworkUrl.url + getNeworkUrl.tastNext, requestParams, nextHandler);
        } else if (tastTyped.equals("exam")) {
            getNetWork.postData(getNeworkUrl.url + getNeworkUrl.tastPaperNext, requestParams, nextHandler);
        }
    }

    /**
     * 确定，下一题
     */
    private void setOnClick() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("key", key);
        requestParams.put("token", token);/*token*/
        requestParams.put("exam_right", exam_right);/*是否正确*/
        requestParams.put("exam_id", exam_id);/*题目*/
        if (tastTyped.equals("tast")) {
            requestParams.put("typed", id);
            getNetWork.postData(getNeworkUrl.url + getNeworkUrl.tastNext, requestParams, nextHandler);
        } else if (tastTyped.equals("exam")) {
            getNetWork.postData(getNeworkUrl.url + getNeworkUrl.tastPaperNext, requestParams, nextHandler);
        }
    }

    /**
     * Only calls the superclass, so a playing video is stopped only through surfaceDestroyed.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows the answer dialog at 70% of the display width, listing the same options through
     * DialogAdapter and the explanation text.
     */
    private void popupWindow() {
        dialogView = LayoutInflater.from(this).inflate(R.layout.tast_dialog, null);
        tast_dialog_linearlayout = (LinearLayout) dialogView.findViewById(R.id.tast_dialog_linearlayout);
        tast_dialog_recyclerView = (RecyclerView) dialogView.findViewById(R.id.tast_dialog_recyclerView);
        tast_dialog_edittext = (EditText) dialogView.findViewById(R.id.tast_dialog_edittext);
        tast_dialog_ok = (Button) dialogView.findViewById(R.id.tast_dialog_ok);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        tast_dialog_recyclerView.setLayoutManager(linearLayoutManager);
        tast_dialog_recyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 1, Color.rgb(211, 211, 211)));
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        dialog = new Dialog(this, R.style.MyDialog);
        // setCancelable(false) also stops the back key from closing it, so only the OK button
        // dismisses this dialog.
        dialog.setCancelable(false);// 点击Dialog之外的地方Dialog不会消失
        Window dialogWindow = dialog.getWindow();// 取得Dialog 的 Window对象
        dialog.setContentView(dialogView);/*必须把Dialog设置view放在Dialog创建后setParams前*/
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (display.getWidth() * 0.7); // 设置宽度
        dialogWindow.setAttributes(lp);
        dialogAdapter = new DialogAdapter(this, list);
        tast_dialog_recyclerView.setAdapter(dialogAdapter);
        dialog.show();// 显示Dialog
        tast_dialog_edittext.setText("" + explain);
        tast_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // In multi-choice mode, exam_right is worked out from pickedRights. With option
                // flags ["1","0","1"], rightCount is 2. Picks ["1","1"] give "0" after the first
                // pick and "1" after the second. Picks ["1","0"] give "0" and stop at the "0".
                // With no picks, exam_right keeps the value from the reply.
                int size=0;
                int rightCount;
                if (single.equals("1")) {
                    if (pickedRights.size() != 0) {
                        for (int i = 0; i < pickedRights.size(); i++) {
                            if (pickedRights.get(i).equals("0")) {
                                exam_right = "0";
                                break;
                            }else{
                                size=size+1;
                                rightCount=countRightOptions(list);
                                if(size==rightCount){
                                    exam_right = "1";
                                }else{
                                    exam_right = "0";
                                }
                            }
                     }
                    }
                }
                // The answer is sent before the adapter marks and pickedRights are cleared;
                // nextHandler then loads the next question.
                setOnClick();
                adapter.allSetClear();
                pickedRights.clear();
            }
        });
    }

    /**
     * 判断请选择几个
     * @return 返回获取期望的个数
     */
    private int countRightOptions(List<mydetail.Exam> list) {
        int total=0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getRight().equals("1")) {
              total=total+1;
            }
        }
        return total;
    }

    /**
     * Besides the default back handling, dismisses whichever dialog was built last, so one still
     * showing is closed along with the screen, which then finishes with no animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (dialog != null) {
            dialog.dismiss();
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
