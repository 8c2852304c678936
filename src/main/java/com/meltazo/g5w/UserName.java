package com.meltazo.g5w;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltazo.entity.GShare;
import com.meltazo.entity.TypeUser;
import com.meltazo.ip116.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class UserName extends BaseActivity {
    int index = 0;
    int second = 3000;
    String ReciverMessage;
    ArrayList<String> array;
    DBhelp bhelp;
    Button cancel, finish;
    ProgressDialog myprogress;
    Myreciver myreciver;
    String language;
    private LinearLayout userLinear;
    MessageHandler handler;
    private List<TypeUser> list = new ArrayList<TypeUser>();
    private List<TypeUser> listTemp = new ArrayList<TypeUser>();
    private List<TypeUser> listFinish = new ArrayList<TypeUser>();
    private int fasongcishu = 0;
    SharedPreferences sp;
    Timer timer;
    RelativeLayout TopBgLayout;

    int count = 0, length = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("com.meltazo.g5w", MODE_PRIVATE);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.username);
        bhelp = new DBhelp(this);
        init();
        FindView();
        Looper looper = Looper.myLooper();
        handler = new MessageHandler(looper);
        Layoutparams();
        Listeners();
        linearListView();
    }

    public String filename() {
        String filename = sp.getString("name", "");
        return filename;
    }

    public String Strings(String value) {
        value = value.replace("'", "''");
        return value;
    }

    private void init() {
        language = bhelp.STATUE("language", Strings(filename()));
        if (GShare.getUserName(this, filename()) == null) {
            System.out.println(language);
            if (language.equals("86")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_zh(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("1")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_en(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("7")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_ru(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("33")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_fr(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("49")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_de(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("31")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_nl(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("39")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_it(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("34")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_es(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("55")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_pt(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("45")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_da(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("66")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_th(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("351")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_pt_pt(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("30")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_gr(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("46")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_sw(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("47")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_no(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("358")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_fi(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("48")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_pl(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("421")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_sk(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("359")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_bg(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("36")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_hu(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            if (language.equals("420")) {
                for (int i = 0; i < 4; i++) {
                    TypeUser tu = new TypeUser();
                    tu.setName(MESSAGE.CChangeRFIDNoticeSMS_cs(i + 1));
                    tu.setContent("");
                    list.add(tu);
                }
            }
            GShare.setUserName(this, filename(), list);
        } else {
            list = GShare.getUserName(this, filename());
        }
        for (int i = 0; i < list.size(); i++) {
            TypeUser tu = new TypeUser();
            if (language.equals("86"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_zh(i + 1));
            if (language.equals("1"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_en(i + 1));
            if (language.equals("7"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_ru(i + 1));
            if (language.equals("33"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_fr(i + 1));
            if (language.equals("49"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_de(i + 1));
            if (language.equals("31"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_nl(i + 1));
            if (language.equals("39"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_it(i + 1));
            if (language.equals("34"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_es(i + 1));
            if (language.equals("55"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_pt(i + 1));
            if (language.equals("45"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_da(i + 1));
            if (language.equals("66"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_th(i + 1));
            if (language.equals("351"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_pt_pt(i + 1));
            if (language.equals("30"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_gr(i + 1));
            if (language.equals("46"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_sw(i + 1));
            if (language.equals("47"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_no(i + 1));
            if (language.equals("358"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_fi(i + 1));
            if (language.equals("48"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_pl(i + 1));
            if (language.equals("421"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_sk(i + 1));
            if (language.equals("359"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_bg(i + 1));
            if (language.equals("36"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_hu(i + 1));
            if (language.equals("420"))
                tu.setName(MESSAGE.CChangeRFIDNoticeSMS_cs(i + 1));

            tu.setContent(list.get(i).getContent());
            listTemp.add(tu);// 这儿是个矬方法，实现深拷贝
        }
    }

    public void FindView() {
        cancel = (Button) findViewById(R.id.cancel);
        finish = (Button) findViewById(R.id.done);
        userLinear = (LinearLayout) findViewById(R.id.userLinear);
        TopBgLayout = (RelativeLayout) findViewById(R.id.topbg);
    }

    public int UsernameLength() {
        Locale locale = Locale.getDefault();
        int ZhLength = 30;
        if (locale.getLanguage().equals("zh"))
            ZhLength = 10;
        return ZhLength;
    }

    public void Listeners() {
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(UserName.this, SettingLayout.class);
                startActivity(intent);
                finish();
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean NoticeFlag = false;
                for (int i = 0; i < 4; i++) {
                    if (listTemp.get(i).getContent().length() > UsernameLength())
                    {
                        Toast.makeText(UserName.this, getResources().getString(R.string.comment), Toast.LENGTH_LONG)
                                .show();
                        NoticeFlag = true;
                        break;
                    }
                }
                if (!NoticeFlag) {
                    if (language.equals("86")) {
                        String SendText = "";
                        SendText = MESSAGE.CChangeRFIDNoticeSMS_zh(1)
                                +
                                listTemp.get(0).getContent()
                                + " \r\n2."
                                +
                                listTemp.get(1).getContent()
                                + " \r\n3."
                                +
                                listTemp.get(2).getContent()
                                + " \r\n4."
                                +
                                listTemp.get(3).getContent();
                        SmsManager manager = SmsManager.getDefault();
                        String number = bhelp.STATUE("host_number", Strings(filename()));

                        manager.sendTextMessage(number, null, SendText, null, null);
                        second = 30000;
                    } else {
                        for (int i = 0; i < 4; i++) {
                            if (list.get(i).getContent().equals(listTemp.get(i).getContent()))
                                ;
                            else
                                listFinish.add(listTemp.get(i));
                        }
                    }

                    GShare.setUserName(UserName.this, filename(), listTemp);
                    if (listFinish.size() > 0) {
                        second = listFinish.size() * 30 * 1000;
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        }, 0, 30000);
                    }
                    Process();
                }

            }
        });
    }

    public void Process() {
        myprogress = new ProgressDialog(UserName.this);
        myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myprogress.setMessage(getResources().getString(R.string.wait));
        myprogress.setIndeterminate(false);
        myprogress.setCancelable(false);
        myprogress.show();
        new Thread() {
            @Override
            public void run() {
                try {

                    sleep(second);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (myprogress.isShowing())
                    myprogress.dismiss();
            }
        }.start();
    }

    public void Layoutparams() {
        // 获取分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;

        RelativeLayout.LayoutParams paramscancel = new RelativeLayout.LayoutParams(Constant.GetWidth((float) 101.0,
                w_screen),
                Constant.GetWidth((float) 101.0, w_screen));
        paramscancel.addRule(RelativeLayout.CENTER_VERTICAL);
        paramscancel.leftMargin = Constant.GetHeight((float) 15.0, h_screen);
        cancel.setLayoutParams(paramscancel);

        RelativeLayout.LayoutParams paramsdone = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Constant.GetWidth((float) 101.0, w_screen));

        paramsdone.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsdone.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
        paramsdone.rightMargin = Constant.GetWidth((float) 30.0, h_screen);
        finish.setLayoutParams(paramsdone);

        LinearLayout.LayoutParams paramstopbg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                Constant.GetHeight((float) 104.0, h_screen));
        paramstopbg.topMargin = Constant.GetHeight((float) 20.0, h_screen);
        TopBgLayout.setLayoutParams(paramstopbg);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(this, SettingLayout.class);
                startActivity(intent);
                finish();
                break;
        }
        return false;
    }

    public void Dialog() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_1,
                (ViewGroup) findViewById(R.id.dialog_1));
        new AlertDialog.Builder(this)
                .setView(layout)
                .setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {

                                            sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        Intent intent = new Intent(UserName.this, SettingLayout.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }.start();
                            }
                        }).show();
        TextView textView = (TextView) layout.findViewById(R.id.diaview);
        textView.setText(ReciverMessage);
    }

    class Myreciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                SmsMessage[] message = new SmsMessage[pdus.length];
                StringBuilder sb = new StringBuilder();
                String address = null;

                for (int i = 0; i < pdus.length; i++) {
                    message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    sb.append(message[i].getDisplayMessageBody());
                    address = message[i].getDisplayOriginatingAddress();

                }
                ReciverMessage = sb.toString();

                if (address.indexOf(bhelp.STATUE("host_number", Strings(filename())), 0) >= 0) {
                    count++;
                    if (count == listFinish.size() && listFinish.size() > 0) {
                        Message mess = new Message();
                        mess.what = 10;
                        handler.sendMessage(mess);
                        if (myprogress != null)
                            myprogress.dismiss();
                    }
                }
            }
        }
    }

    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            String phonenumber = "";
            String content = null;
            super.handleMessage(msg);
            SmsManager manage = SmsManager.getDefault();
            phonenumber = bhelp.STATUE("host_number", Strings(filename()));

            if (msg.what == 1) {
                if (listFinish.size() - 1 < fasongcishu && timer != null) {
                    timer.cancel();
                    return;
                }

                content = listFinish.get(fasongcishu).getName()
                        +
                        listFinish.get(fasongcishu).getContent();
                System.out.println(content);
                if (content.length() > 70) {
                    ArrayList<String> array = manage.divideMessage(content);
                    manage.sendMultipartTextMessage(phonenumber, null, array, null, null);
                } else {
                    manage.sendTextMessage(phonenumber, null, content, null, null);
                }
                fasongcishu++;
            }
            if (msg.what == 10) {
                Dialog();// 弹出dialog
            }
        }
    }

    @Override
    protected void onStart() {

        myreciver = new Myreciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        UserName.this.registerReceiver(myreciver, filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        System.out.println("onStop=====___");
        unregisterReceiver(myreciver);
        super.onStop();
    }

    private void linearListView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        for (int i = 0; i < 4; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.zoneadapter, null);

            final EditText useradapterEdit = (EditText) view.findViewById(R.id.zText);
            LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(Constant.GetWidth((float) 564.0,
                    w_screen), Constant.GetHeight((float) 90.0, h_screen));
            paramsLinear.topMargin = 5;
            paramsLinear.gravity = Gravity.CENTER;
            useradapterEdit.setLayoutParams(paramsLinear);
            useradapterEdit.setHint(getErFormat(i + 1) + " " + getString(R.string.RFID3));
            useradapterEdit.setTag(i);
            useradapterEdit.setText(list.get(i).getContent());
            useradapterEdit.setTextColor(getResources().getColor(android.R.color.black));
            Constant.IsChangeTextColor(this, useradapterEdit);
            useradapterEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    listTemp.get((Integer) useradapterEdit.getTag()).setContent(s.toString().trim());
                }
            });

            userLinear.addView(view);
        }

    }

    public static String getErFormat(int count) {
        return count < 10 ? "0" + count : count + "";
    }

}
