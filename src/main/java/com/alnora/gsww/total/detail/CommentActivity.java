/*
 * Lists the comments on one object and lets a logged-in user post one. onCreate reads type, id and
 * name from the extras, wires the list and send button, then loads comments with
 * GetCommentAsyncTask. sendComment sends the typed text with the stored user's credentials through
 * SendCommentAsyncTask. A JSON reply with status 200 clears the box, sets RESULT_OK and reloads
 * the list; anything else shows a failure toast. In both callbacks, request status 111 is the only
 * case whose body is read.
 */
package com.alnora.gsww.total.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.R;
import com.alnora.gsww.total.MyActivity;
import com.alnora.gsww.total.model.CommentObject;
import com.alnora.gsww.total.model.DecodeJSONObject;
import com.alnora.gsww.total.model.UserObject;
import com.alnora.gsww.total.network.ConnectServerObject;
import com.alnora.gsww.total.network.IOStatusObject;
import com.alnora.gsww.total.network.ServerAsyncTask;
import com.alnora.gsww.total.network.ServerConnectionReturn;
import com.alnora.gsww.total.user.LoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表和发表评论；发表成功后以 RESULT_OK 关闭
 */
public class CommentActivity extends MyActivity {
    private int now_type;
    private int now_id;
    /**
     * The same list object is given to the adapter, so it is changed in place and never replaced.
     */
    private List<CommentObject> comments = new ArrayList<>();
    private DetailCommentAdapter detailCommentAdapter;
    private EditText et_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity must be started with extras, because getExtras is not null-checked.
        Bundle bundle = getIntent().getExtras();
        now_type = bundle.getInt("type");
        now_id = bundle.getInt("id");
        String name = bundle.getString("name");

        setContentView(R.layout.activity_comment);
        initToolbar((Toolbar) findViewById(R.id.toolbar), name);

        RecyclerView rv_comments = (RecyclerView) findViewById(R.id.rv_comments);
        rv_comments.setLayoutManager(new LinearLayoutManager(this));
        detailCommentAdapter = new DetailCommentAdapter(this, comments);
        rv_comments.setAdapter(detailCommentAdapter);

        et_comment = (EditText) findViewById(R.id.et_comment);
        Button btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        getCommentList();
    }

    private void getCommentList() {
        new GetCommentAsyncTask(now_id, now_type, 1, new ServerConnectionReturn() {
            @Override
            public void ServerConnectionReturn(IOStatusObject ioStatusObject) {
                if (ioStatusObject.getStatus() == 111) {
                    try {
                        // Decoding happens before clear, so bad JSON leaves the current comments
                        // on screen.
                        List<CommentObject> decoded = DecodeJSONObject.decodeCommentObject(new JSONArray(ioStatusObject.getRaw()));
                        comments.clear();
                        comments.addAll(decoded);
                        detailCommentAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    private void sendComment() {
        // When not logged in, this opens login and returns; the typed text stays in the box to be
        // sent again.
        if (!MyApp.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        UserObject userObject = MyApp.getInstance().getUserObject();
        new SendCommentAsyncTask(now_id, now_type, userObject, et_comment.getText().toString(), new ServerConnectionReturn() {
            @Override
            public void ServerConnectionReturn(IOStatusObject ioStatusObject) {
                // Starts at 0, so a failed request, an unparsable reply or a missing status all
                // end in the toast.
                int status = 0;
                if (ioStatusObject.getStatus() == 111) {
                    try {
                        status = new JSONObject(ioStatusObject.getRaw()).getInt("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (status == 200) {
                    et_comment.setText("");
                    // Sets the result without finishing; the caller receives RESULT_OK whenever
                    // the screen later closes.
                    setResult(RESULT_OK);
                    // Reloads so the new comment appears.
                    getCommentList();
                } else {
                    Toast.makeText(CommentActivity.this, getString(R.string.comment_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * 发表评论
     */
    static class SendCommentAsyncTask extends ServerAsyncTask {
        /**
         * Captured at construction; as a static nested class, the task holds no reference to the
         * activity.
         */
        private int id, type;
        private UserObject userObject;
        private String text;

        SendCommentAsyncTask(int id, int type, UserObject userObject, String text, ServerConnectionReturn serverConnectionReturn) {
            super(serverConnectionReturn);
            this.id = id;
            this.type = type;
            this.userObject = userObject;
            this.text = text;
        }

        @Override
        protected IOStatusObject request(ConnectServerObject connectServerObject) {
            // Sends the user type, phone and password from UserObject along with the text.
            return connectServerObject.comment(id, type, userObject.getU_type(), userObject.getUser_phone(), userObject.getPw(), text);
        }
    }
}
