/*
 * Collects a phone number and password, sends them with the device's Android ID through
 * LoginAsyncTask, and handles the reply on the main thread. A reply counts as a login only when
 * the network status is 111 and the body is a JSON object whose status is 1. A network failure
 * shows one message, and any other reply, including unparseable text, shows the refusal message.
 */
package com.alnora.gsww.total.user;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.R;
import com.alnora.gsww.total.MyActivity;
import com.alnora.gsww.total.model.UserObject;
import com.alnora.gsww.total.network.ConnectServerObject;
import com.alnora.gsww.total.network.IOStatusObject;
import com.alnora.gsww.total.network.ServerAsyncTask;
import com.alnora.gsww.total.network.ServerConnectionReturn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录：成功后 MyApp 保存用户，界面以 RESULT_OK 关闭
 */
public class LoginActivity extends MyActivity {
    private EditText et_phone;
    private EditText et_pw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolbar((Toolbar) findViewById(R.id.toolbar), getString(R.string.login));

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pw = (EditText) findViewById(R.id.et_pw);
        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The phone number is trimmed, but the password is used as typed, so spaces in it count.
        String phone = et_phone.getText().toString().trim();
        String pw = et_pw.getText().toString();
        // Empty fields stop here, and no request is sent.
        if (phone.isEmpty() || pw.isEmpty()) {
            Toast.makeText(this, getString(R.string.login_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // Sent with the credentials as the device identifier.
        String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        new LoginAsyncTask(phone, pw, device, new ServerConnectionReturn() {
            @Override
            public void ServerConnectionReturn(IOStatusObject ioStatusObject) {
                if (ioStatusObject.getStatus() != 111) {
                    Toast.makeText(LoginActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(ioStatusObject.getRaw());
                    if (jsonObject.optInt("status") == 1) {
                        // The whole reply object becomes the UserObject, so its u_type, alias and
                        // other fields come from the same JSON.
                        MyApp.getInstance().setUserObject(new UserObject(jsonObject));
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached both for a status other than 1 and for a body that fails to parse.
                Toast.makeText(LoginActivity.this, getString(R.string.login_refused), Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /**
     * 登录请求
     */
    static class LoginAsyncTask extends ServerAsyncTask {
        private String phone, pw, device;

        LoginAsyncTask(String phone, String pw, String device, ServerConnectionReturn serverConnectionReturn) {
            super(serverConnectionReturn);
            this.phone = phone;
            this.pw = pw;
            this.device = device;
        }

        @Override
        protected IOStatusObject request(ConnectServerObject connectServerObject) {
            return connectServerObject.useMobileLogin(phone, pw, device);
        }
    }
}
