package com.mivanix.FeaturesZone.Product.Views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Product.Adaptors.Adp_Comment;
import com.mivanix.FeaturesZone.Product.Objects.ObjComment;

import java.util.ArrayList;
import java.util.List;

import yairan.tr3.ir.R;

/**
 * The comments of one product ("ext-post-id"), COUNT at a time as the list is scrolled to its end;
 * the send button opens DlgSendProductComment and the list is read again when it closes.
 */
public class ActProductComments extends AppCompatActivity {
    private static final int COUNT = 20;
    private Context context;
    private int postId;
    private String postTitle, postImage;
    private final List<ObjComment> lstComments = new ArrayList<>();
    private Adp_Comment adp;
    private TextView txtAlarm;
    private boolean loading, lastPage;
    private int generation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection md = new MyDirection(this);
        context = md.Init();
        Pref pref = new Pref(context);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && App_Setting.ColorStatusbarIsLight(context))
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.act_product_comments);
        getWindow().getDecorView().setLayoutDirection(md.GetLayoutDirection());
        postId = getIntent().getIntExtra("ext-post-id", 0);
        postTitle = getIntent().getStringExtra("ext-post-title");
        postImage = getIntent().getStringExtra("ext-post-image");

        int barText = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        TextView title = findViewById(R.id.bar_txt_title);
        title.setText(postTitle);
        title.setTypeface(Pref.GetFontApp(context));
        title.setTextColor(barText);
        TextView back = findViewById(R.id.bar_img_back);
        back.setTypeface(Pref.GetFontAwesome(context));
        back.setTextColor(barText);
        findViewById(R.id.bar_rl_back).setOnClickListener(v -> finish());
        txtAlarm = findViewById(R.id.act_pcm_txtalarm);
        txtAlarm.setTypeface(Pref.GetFontApp(context));
        TextView btnSend = findViewById(R.id.act_pcm_btn_send);
        btnSend.setTypeface(Pref.GetFontApp(context));
        btnSend.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        btnSend.setTextColor(barText);
        btnSend.setOnClickListener(v -> {
            DlgSendProductComment dlg = new DlgSendProductComment(this, postId, postTitle, postImage, 0);
            dlg.setOnDismissListener(d -> reload());
            dlg.show();
        });

        RecyclerView lstView = findViewById(R.id.act_pcm_lstview);
        lstView.setLayoutManager(new LinearLayoutManager(context));
        adp = new Adp_Comment(this, lstComments, Adp_Comment.CELL_LAYOUT_1);
        lstView.setAdapter(adp);
        lstView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
                if (lm != null && !lstComments.isEmpty() && lm.findLastVisibleItemPosition() >= lstComments.size() - 1)
                    loadMore();
            }
        });
        loadMore();
    }

    private void reload() {
        generation++;
        lstComments.clear();
        adp.notifyDataSetChanged();
        loading = lastPage = false;
        loadMore();
    }

    private void loadMore() {
        if (loading || lastPage) return;
        loading = true;
        int gen = generation;
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                if (gen != generation) return;
                loading = false;
                List<ObjComment> items;
                try {
                    items = Parse.getCommentPost(output, postId);
                } catch (Exception e) {
                    items = new ArrayList<>();
                }
                lastPage = items.size() < COUNT;
                lstComments.addAll(items);
                adp.notifyDataSetChanged();
                txtAlarm.setText(R.string.no_comment);
                txtAlarm.setVisibility(lstComments.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Exception ex) {
                if (gen != generation) return;
                loading = false;
                txtAlarm.setText(R.string.error_on_server);
                txtAlarm.setVisibility(lstComments.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        fetchData.excute(LinkMaker.getCommentLINK(context, COUNT, lstComments.size(), postId));
    }
}
